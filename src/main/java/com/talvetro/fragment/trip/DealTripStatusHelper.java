/*
 * Turns a tapped trip into navigation. dealTrip dispatches on the trip type: 1 goes to the booking
 * detail, 2 to the ride flow, and 3 to the charter flow, while any other type does nothing. For
 * rides and running charters, it first fetches the journey detail through an HttpCallback. The
 * next activity is started from the success handler, so navigation happens only after a successful
 * response. Every activity started for a ride or a running charter gets direct_back set to true.
 * The helper keeps only the activity passed in and uses it as the context for requests, dialogs
 * and activity starts.
 */
package com.talvetro.fragment.trip;

import android.content.Intent;
import android.os.Bundle;

import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.charteredbus.CharteredBusEndActivity;
import com.talvetro.acty.dache.DacheWaitAcitivity;
import com.talvetro.acty.dache.EvaluateTaxiJourneyActivity;
import com.talvetro.acty.dache.EvaluateZhuancheJourneyActivity;
import com.talvetro.acty.dache.TaxiJourneyEndActivity;
import com.talvetro.acty.dache.ZhuancheJourneyEndActivity;
import com.talvetro.acty.user.trip.TripDetailActivity;
import com.talvetro.entity.TripEntity;
import com.talvetro.entity.dache.JourneyEndEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.CharterApi;
import com.ww.http.JourneyApi;
import com.ww.network.HttpCallback;
import com.ww.util.Constants;
import com.ww.util.DialogUtils;
import com.ww.util.Util;

/**
 * 根据行程状态处理事件类
 */
public class DealTripStatusHelper
{
	private final BaseActivity mContext;

	public DealTripStatusHelper(BaseActivity context)
	{
		this.mContext = context;
	}

	public void dealTrip(TripEntity trip)
	{
		// The switch compares strings exactly, so any value other than 1, 2 or 3 falls through
		// with no action.
		switch (trip.getType())
		{
		case "1":
			toBookTicket(trip);
			break;
		case "2":
			toDache(trip);
			break;
		case "3":
			toChartered(trip);
			break;
		}
	}

	private void toBookTicket(TripEntity trip)
	{
		Bundle data = new Bundle();
		data.putString("id", trip.getId());
		// Booking trips open their detail screen by id only, without checking status.
		mContext.startActivity(TripDetailActivity.class, data);
	}

	private void toDache(TripEntity trip)
	{
		String status_name = trip.getStatus_name();
		// Ticket type and status arrive as strings and are converted with Util.string2Int before
		// the switches below.
		int type = Util.string2Int(trip.getTicket_type());
		int status = Util.string2Int(trip.getStatus());
		final String ticket_id = trip.getId();
		System.out.println("------>　打车----- type=" + type + ",status=" + status + ",status_name=" + status_name);
		// Taxi, express and private car rides follow the same status flow. Status 1 or 2 opens the
		// waiting screen, status 3 opens the end or evaluation screen, and any other status does
		// nothing.
		switch (type)
		{
		case 1:
		{// 订票行程 这里不设处理 不用判断了
			break;
		}
		case Constants.TAXI:
		{// 单次打车
			switch (status)
			{
			case 1:// 响应
			case 2:// 开始
			{
				// The waiting screen gets the journey entity built from the response under the
				// bundle key.
				JourneyApi.taxiJourneyDetail("" + ticket_id, new HttpCallback(mContext, true)
				{
					@Override
					public void resultSuccess(ResponseBean response)
					{
						Intent inten = new Intent(mContext, DacheWaitAcitivity.class);
						inten.putExtra("bundle", Util.getJourenyEntity(response));
						inten.putExtra("direct_back", true);
						mContext.startActivity(inten);
					}
				});
				break;
			}
			case 3:
			{// 结束
				JourneyApi.taxiJourneyDetail("" + ticket_id, new HttpCallback(mContext, true)
				{
					@Override
					public void resultSuccess(ResponseBean response)
					{
						// The end info is read from the Bundle that Util.getJourneyEndEntity
						// builds from the response, using the journey_end_info key.
						JourneyEndEntity journeyEndEntity = (JourneyEndEntity) Util.getJourneyEndEntity(response).getSerializable("journey_end_info");
						Intent intent = null;
						// order_status 0 opens the journey end screen (to pay); any other value
						// opens the evaluation screen. Both get the start and arrive names.
						if (Util.string2Int(response.getData().getString("order_status")) == 0)
						{
							intent = new Intent(mContext, TaxiJourneyEndActivity.class);
							intent.putExtra("journey_end_info", journeyEndEntity);
							intent.putExtra("name_start", response.getData().getString("name_start"));
							intent.putExtra("name_end", response.getData().getString("name_arrive"));
						} else
						{
							intent = new Intent(mContext, EvaluateTaxiJourneyActivity.class);
							intent.putExtra("journey_end_info", journeyEndEntity);
							intent.putExtra("name_start", response.getData().getString("name_start"));
							intent.putExtra("name_end", response.getData().getString("name_arrive"));
						}
						intent.putExtra("direct_back", true);
						mContext.startActivity(intent);
					}
				});
				break;
			}
			}
			break;
		}
		// Express rides reuse the private car end and evaluation screens, while taxi rides have
		// their own.
		case Constants.KUAICHE:
		{// 快车
			switch (status)
			{
			case 1:// 响应
			case 2:// 开始
			{
				JourneyApi.kuaicheJourneyDetail("" + ticket_id, new HttpCallback(mContext, true)
				{
					@Override
					public void resultSuccess(ResponseBean response)
					{
						Intent inten = new Intent(mContext, DacheWaitAcitivity.class);
						inten.putExtra("bundle", Util.getJourenyEntity(response));
						inten.putExtra("direct_back", true);
						mContext.startActivity(inten);
					}
				});
				break;
			}
			case 3:
			{// 结束
				JourneyApi.kuaicheJourneyDetail("" + ticket_id, new HttpCallback(mContext, true)
				{
					@Override
					public void resultSuccess(ResponseBean response)
					{
						JourneyEndEntity journeyEndEntity = (JourneyEndEntity) Util.getJourneyEndEntity(response).getSerializable("journey_end_info");
						Intent intent = null;
						if (Util.string2Int(response.getData().getString("order_status")) == 0)
						{
							intent = new Intent(mContext, ZhuancheJourneyEndActivity.class);
							intent.putExtra("journey_end_info", journeyEndEntity);
							intent.putExtra("name_start", response.getData().getString("name_start"));
							intent.putExtra("name_end", response.getData().getString("name_arrive"));
						} else
						{
							intent = new Intent(mContext, EvaluateZhuancheJourneyActivity.class);
							intent.putExtra("journey_end_info", journeyEndEntity);
							intent.putExtra("name_start", response.getData().getString("name_start"));
							intent.putExtra("name_end", response.getData().getString("name_arrive"));
						}
						intent.putExtra("direct_back", true);
						mContext.startActivity(intent);
					}
				});
				break;
			}
			}
			break;
		}

		// Same flow as express rides, except that the detail request goes to
		// zhuancheJourneyDetail.
		case Constants.ZHUANCHE:
		{// 专车
			switch (status)
			{
			case 1:// 响应
			case 2:// 开始
			{
				JourneyApi.zhuancheJourneyDetail("" + ticket_id, new HttpCallback(mContext, true)
				{
					@Override
					public void resultSuccess(ResponseBean response)
					{
						Intent inten = new Intent(mContext, DacheWaitAcitivity.class);
						inten.putExtra("bundle", Util.getJourenyEntity(response));
						inten.putExtra("direct_back", true);
						mContext.startActivity(inten);
					}
				});
				break;
			}
			case 3:
			{// 结束
				JourneyApi.zhuancheJourneyDetail("" + ticket_id, new HttpCallback(mContext, true)
				{
					@Override
					public void resultSuccess(ResponseBean response)
					{
						JourneyEndEntity journeyEndEntity = (JourneyEndEntity) Util.getJourneyEndEntity(response).getSerializable("journey_end_info");
						Intent intent = null;
						if (Util.string2Int(response.getData().getString("order_status")) == 0)
						{
							intent = new Intent(mContext, ZhuancheJourneyEndActivity.class);
							intent.putExtra("journey_end_info", journeyEndEntity);
							intent.putExtra("name_start", response.getData().getString("name_start"));
							intent.putExtra("name_end", response.getData().getString("name_arrive"));
						} else
						{
							intent = new Intent(mContext, EvaluateZhuancheJourneyActivity.class);
							intent.putExtra("journey_end_info", journeyEndEntity);
							intent.putExtra("name_start", response.getData().getString("name_start"));
							intent.putExtra("name_end", response.getData().getString("name_arrive"));
						}
						intent.putExtra("direct_back", true);
						mContext.startActivity(intent);
					}
				});
				break;
			}
			}
			break;
		}
		}
	}

	private void toChartered(TripEntity trip)
	{
		String status_name = trip.getStatus_name();
		int type = Util.string2Int(trip.getTicket_type());
		int status = Util.string2Int(trip.getStatus());
		final String ticket_id = trip.getId();
		System.out.println("------>　包车信息 type=" + type + ",status=" + status + ",status_name=" + status_name);
		// Charter trips branch on status alone.
		switch (status)
		{
		case 1:// 未开始
			// Status 1 only shows a notice and starts nothing.
			DialogUtils.showCommonNotice(mContext, null, "行程还未开始", "确定", null, null);
			break;
		case 2:// 进行中
		{
			// A running charter fetches its detail from CharterApi and reuses the ride waiting
			// screen.
			CharterApi.ticketDetail("" + ticket_id, new HttpCallback(mContext, true)
			{
				@Override
				public void resultSuccess(ResponseBean response)
				{
					System.out.println("-------> 服务端返回包车详情  response " + response);
					Intent inten = new Intent(mContext, DacheWaitAcitivity.class);
					inten.putExtra("bundle", Util.getJourenyEntity(response));
					inten.putExtra("direct_back", true);
					mContext.startActivity(inten);
				}
			});
			break;
		}
		case 3:
		{// 已完成
			// Completed charters open the end screen by id without a request and without
			// direct_back.
			Bundle data = new Bundle();
			data.putString("id", trip.getId());
			mContext.startActivity(CharteredBusEndActivity.class, data);
			break;
		}
		}
	}
}
