/*
 * Lets the user choose which passengers use the pick-up service and fill in, for each one, a city
 * and area, a street, a time and an address, inside a scrolling column of a route header, one row
 * per passenger and a fare footer. initDatas must run first: it builds the rows and, on its first
 * call, the three selection popups. A single shared form view moves between rows. clickGroup
 * inserts that form below the tapped row and animates its bottom margin open or shut, and closing
 * a complete form stores the choices in that passenger's InfoModel. Opening a popup dims the
 * window in small Handler steps, and dismissing it restores full brightness.
 */
package com.talvetro.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.bookticket.EditorPickUpInfoActivity;
import com.talvetro.acty.bookticket.TimeStringUtil;
import com.talvetro.entity.PassengerEntity;
import com.talvetro.entity.RouteEntity;
import com.talvetro.lisitener.SelectCityListener;
import com.talvetro.lisitener.SelectDateListener;
import com.talvetro.lisitener.SelectStreetListener;
import com.talvetro.model.AreaModel;
import com.talvetro.model.CityModel;
import com.talvetro.model.InfoModel;
import com.talvetro.model.ProvinceModel;
import com.talvetro.model.TownModel;
import com.talvetro.popup.SelectPickUpCityAndAreaPopup;
import com.talvetro.popup.SelectPickUpStreetPopup;
import com.talvetro.popup.SelectPickUpTimePopup;
import com.ww.util.Debug;
import com.ww.util.IDialogUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;
import com.ww.util.ToastUtil;
import com.ww.util.WWDialogListener;
import com.ww.view.ClearEditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * @des: 修改接送信息的View
 */
public class PassengerInfoView extends ScrollView implements View.OnClickListener
{
	private static final int DECIMAL_DIGITS = 1;
	private LayoutInflater inflater;
	/**
	 * layout is the ScrollView's only child. Its children run header, then one row per passenger,
	 * then footer, and the shared form is inserted right after an expanded row.
	 */
	private LinearLayout layout, select_city_layout, select_street_layout, select_address_layout, select_time_layout, money_layout;
	private TextView select_city_tv, select_street_tv, select_time_tv;
	private ClearEditText select_address_edit;
	private ImageView img_delete;

	private ClearEditText money;
	private Scroller mScroller;

	/**
	 * passengerEntities and the five view lists below are parallel: index i in each one refers to
	 * the same passenger row. The shared click listeners find i by comparing the clicked view
	 * against these lists.
	 */
	private List<PassengerEntity> passengerEntities;
	private List<View> mGroupViews; // item的view集合
	private List<ImageView> mImgs; // Item选中按钮
	private List<LinearLayout> mConfirms; // Item确定按钮
	private List<LinearLayout> mEidtorLayouts; // Item编辑布局
	private List<LinearLayout> mModifyLayouts; // 已经编辑完成的具体信息
	/**
	 * The form's natural height, measured each time it opens. Minus this value is the bottom
	 * margin at which the form is fully collapsed.
	 */
	private int mItemLayoutHeight; // item的高度
	private SelectPickUpCityAndAreaPopup cityPopup; // 城市
	private SelectPickUpStreetPopup streetPopup; // 街道
	private SelectPickUpTimePopup timePopup; // 时间
	private AreaModel areaModel; // 点击某个city后获取该city下的街道集合
	private CityModel cityModel;// 点击某个province后获取该province下的city集合
	private TownModel townModel;// 选中的街道
	private List<ProvinceModel> provinceModels;// 所有的省市区
	/**
	 * When true, tapping the street field reloads the street list from the open passenger's saved
	 * code. A fresh city pick sets it to false.
	 */
	private boolean isNeedReload = true;
	private String fare;

	public PassengerInfoView(Context context)
	{
		super(context);
		init(context);
	}

	public PassengerInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PassengerInfoView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context)
	{
		// Makes the first initDatas call create the popups; initDatas then clears the flag.
		initPopup = true;
		setVerticalScrollBarEnabled(false);
		inflater = LayoutInflater.from(context);
		mScroller = new Scroller(context);
		setBackgroundColor(ContextCompat.getColor(context, R.color.color_f5f5f5));
		layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f5f5f5));
		addView(layout);

		passengerEntities = new ArrayList<PassengerEntity>();
		mGroupViews = new ArrayList<View>();
		mImgs = new ArrayList<ImageView>();
		mConfirms = new ArrayList<LinearLayout>();
		mEidtorLayouts = new ArrayList<LinearLayout>();
		mModifyLayouts = new ArrayList<LinearLayout>();
		// Inflated once and reused for every passenger, so only one row can show it at a time.
		mInfoLayout = (LinearLayout) inflater.inflate(R.layout.item_pick_up_info_layout, null);
		ScreenUtil.initScale(mInfoLayout);
		select_city_layout = (LinearLayout) mInfoLayout.findViewById(R.id.select_city_layout);
		select_city_tv = (TextView) mInfoLayout.findViewById(R.id.select_city_tv);

		select_street_layout = (LinearLayout) mInfoLayout.findViewById(R.id.select_street_layout);
		select_street_tv = (TextView) mInfoLayout.findViewById(R.id.select_street_tv);

		select_address_layout = (LinearLayout) mInfoLayout.findViewById(R.id.select_address_layout);
		select_address_edit = (ClearEditText) mInfoLayout.findViewById(R.id.select_address_edit);

		select_time_layout = (LinearLayout) mInfoLayout.findViewById(R.id.select_time_layout);
		select_time_tv = (TextView) mInfoLayout.findViewById(R.id.select_time_tv);

		select_city_layout.setOnClickListener(this);
		select_city_tv.setOnClickListener(this);
		select_street_layout.setOnClickListener(this);
		select_street_tv.setOnClickListener(this);
		select_address_layout.setOnClickListener(this);
		select_time_layout.setOnClickListener(this);
		select_city_layout.setOnClickListener(this);
	}

	/**
	 * Set by initDatas. The popups, the confirm dialog, the window dimming and the user-type
	 * lookup all use it, so none of them work before that call.
	 */
	private EditorPickUpInfoActivity mContext;

	/**
	 * 初始化数据
	 */
	public void initDatas(String fare, boolean resetData, EditorPickUpInfoActivity context, List<PassengerEntity> passengerEntities, RouteEntity routeEntity, List<ProvinceModel> provinceModels, CityModel cityModel, AreaModel areaModel, TownModel townModel)
	{
		mContext = context;
		this.fare = "";
		this.fare = fare;
		this.provinceModels = provinceModels;
		this.cityModel = cityModel;
		this.areaModel = areaModel;
		this.townModel = townModel;
		// 清空已经添加的集合
		if (resetData)
		{
			// Views and the parallel lists are cleared together, so index i in each list still
			// points at passenger i after the rebuild.
			layout.removeAllViews();
			mGroupViews.clear();
			mImgs.clear();
			mConfirms.clear();
			mEidtorLayouts.clear();
			mModifyLayouts.clear();
		}
		// Every rebuild starts with no row counted as expanded.
		mLastExpandPosition = -1;
		this.passengerEntities.clear();
		this.passengerEntities.addAll(passengerEntities);// 添加数据
		// getHeadLayout also fills curMonth, startMonth, curDay and startDay, which initPopup
		// parses below. It must therefore come first, and the first call needs a non-null
		// routeEntity.
		View headView = getHeadLayout(routeEntity);
		layout.addView(headView);
		for (PassengerEntity passenger : this.passengerEntities)
		{
			View groupView = getGroupView(passenger);
			layout.addView(groupView);
			// One listener instance is shared by all rows; each click resolves its row index by
			// identity against the lists filled here.
			groupView.setOnClickListener(onClickItemListener);
			mGroupViews.add(groupView);
			ImageView img = ((ImageView) groupView.findViewById(R.id.checked));
			mImgs.add(img);

			LinearLayout confirm = ((LinearLayout) groupView.findViewById(R.id.confirm));
			confirm.setOnClickListener(onClickConfirmListener);
			mConfirms.add(confirm);

			LinearLayout mEidtLayout = ((LinearLayout) groupView.findViewById(R.id.editor_layout));
			mEidtLayout.setOnClickListener(onClickEidtorListener);
			mEidtorLayouts.add(mEidtLayout);

			LinearLayout mModifyLayout = ((LinearLayout) groupView.findViewById(R.id.modify_layout));
			mModifyLayout.setOnClickListener(onClickModifyListener);
			mModifyLayouts.add(mModifyLayout);
		}
		View footerView = getFootLayout();
		layout.addView(footerView);

		// 按各乘客的选中状态刷新item
		if (resetData)
		{
			// With needChange false, each row is only repainted from its passenger's stored select
			// and save flags, not toggled.
			for (int i = 0; i < mGroupViews.size(); i++)
			{
				clickGroupItem(i, false);
			}
		}
		if (initPopup)
		{
			initPopup(routeEntity);
			initPopup = false;
		}
		// After initPopup, so that the street popup exists on the first call too.
		if (areaModel != null)
		{
			streetPopup.setStreets(areaModel.getSub());
			// Lets the next street tap reload the list from the open passenger's saved code.
			isNeedReload = true;
		}

	}

	private boolean initPopup;

	/**
	 * 初始化popup
	 */
	private void initPopup(RouteEntity routeEntity)
	{
		cityPopup = new SelectPickUpCityAndAreaPopup(mContext);
		streetPopup = new SelectPickUpStreetPopup(mContext);
		timePopup = new SelectPickUpTimePopup(mContext);
		// Only the first province's cities are offered. The code lookups in clickGroup and onClick
		// likewise search only the first city of the first province.
		cityPopup.setCities(provinceModels.get(0).getSub());
		OnPopupDismissListener popupDismissListener = new OnPopupDismissListener();
		cityPopup.setOnDismissListener(popupDismissListener);
		cityPopup.setSelectCityListener(new SelectCityListener()
		{

			@Override
			public void select(CityModel cityModel, AreaModel areaModel)
			{
				PassengerInfoView.this.cityModel = cityModel;
				PassengerInfoView.this.areaModel = areaModel;
				// Stops the next street tap from replacing this new area's streets with those of
				// the passenger's saved code.
				isNeedReload = false;
				// A street from the old area no longer fits, so it is cleared, and isEidtDone
				// fails until a new street is picked.
				select_street_tv.setText("");
				select_city_tv.setText(cityModel.getName() + areaModel.getName());
				streetPopup.setStreets(areaModel.getSub());
			}

		});
		streetPopup.setOnDismissListener(popupDismissListener);
		streetPopup.setSelectStreetListener(new SelectStreetListener()
		{

			@Override
			public void select(TownModel townModel)
			{
				PassengerInfoView.this.townModel = townModel;
				select_street_tv.setText(townModel.getName());
			}

		});
		timePopup.setOnDismissListener(popupDismissListener);
		timePopup.setSelectDateListener(new SelectDateListener()
		{

			@Override
			public void select(String year, String date, String hour, String minute)
			{

				// date is read with the month at characters 0-2 and the day at 3-5, as in an MM-dd
				// shape. The field then reads yyyy-MM-dd HH:mm, 16 characters, which clickGroup
				// extends with ":00" when saving.
				String month = date.substring(0, 2);
				String day = date.substring(3, 5);
				select_time_tv.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
			}
		});
		// The four month and day strings come from getHeadLayout and are parsed to ints here, so
		// they must already be set and numeric.
		timePopup.initTimeData(Integer.parseInt(curMonth), Integer.parseInt(startMonth), Integer.parseInt(curDay), Integer.parseInt(startDay), routeEntity);
	}

	private String curMonth;
	private String startMonth;
	private String curDay;
	private String startDay;

	/**
	 * Tapping a row that is not expanded toggles its selection. Tapping the expanded row asks for
	 * confirmation first. On yes, it runs clickGroup on that row to start closing the open form,
	 * deselects the row and disables it; the collapse animation's end handler enables it again.
	 */
	private OnClickListener onClickItemListener = new OnClickListener()
	{

		@Override
		public void onClick(final View v)
		{
			for (int i = 0; i < mGroupViews.size(); i++)
			{
				if (v == mGroupViews.get(i))
				{

					if (!passengerEntities.get(i).isExpandle())
					{
						clickGroupItem(i, true);
						return;
					} else
					{
						final int position = i;
						IDialogUtils.showTwoBtnToastDialog(getContext(), true, "否", "是", "此乘客是否取消编辑接送服务信息?", new WWDialogListener()
						{

							@Override
							public void onSubmit()
							{
								clickGroup(position, 1);
								clickGroupItem(position, true);
								v.setEnabled(false);
							}

							@Override
							public void onCancel()
							{

							}
						});
					}
				}
			}
		}
	};
	/**
	 * Saving needs all four fields filled. With code 2, clickGroup copies the form into the
	 * passenger's InfoModel before collapsing.
	 */
	private OnClickListener onClickConfirmListener = new OnClickListener()
	{

		@Override
		public void onClick(final View v)
		{

			for (int i = 0; i < mConfirms.size(); i++)
			{
				if (v == mConfirms.get(i))
				{
					if (isEidtDone())
					{
						clickGroup(i, 2);
					} else
					{
						IDialogUtils.showOneBtnToastDialog(mContext, "返回补充", "您的信息填写不完整\n请返回补充信息!", null);
					}

					break;// 跳出循环
				}
			}
		}
	};
	/**
	 * The edit prompt and the saved-summary layout both reopen the form for their row. Code 1
	 * means open or close without copying the fields.
	 */
	private OnClickListener onClickEidtorListener = new OnClickListener()
	{

		@Override
		public void onClick(final View v)
		{

			for (int i = 0; i < mEidtorLayouts.size(); i++)
			{
				if (v == mEidtorLayouts.get(i))
				{
					clickGroup(i, 1);
					break;// 跳出循环
				}
			}
		}
	};
	private OnClickListener onClickModifyListener = new OnClickListener()
	{

		@Override
		public void onClick(final View v)
		{

			for (int i = 0; i < mModifyLayouts.size(); i++)
			{
				if (v == mModifyLayouts.get(i))
				{
					clickGroup(i, 1);
					break;// 跳出循环
				}
			}
		}
	};
	/**
	 * -1 means no row holds the form. It is reset to -1 on every rebuild, when switching rows and
	 * when a collapse animation ends.
	 */
	private int mLastExpandPosition = -1;// 上次展开集合的position

	/**
	 * 展开或者缩回group
	 * 
	 * @param code
	 *            2表示点击确定保存填写的内容
	 */
	private void clickGroup(int i, int code)
	{
		// Three cases follow: no form shown, the same row tapped again, or another row already
		// open.
		if (mLastExpandPosition == -1)
		{
			// 上一个不展开,则需要开当前这个
			// 将信息布局添加到当前view之后
			layout.addView(mInfoLayout, i + 2);
			mLastExpandPosition = i;
			PassengerEntity passengerEntity = passengerEntities.get(i);
			passengerEntity.setExpandle(true);
			// The form opens on this passenger's stored area, so the street list is reloaded from it.
			isNeedReload = true;
			// Measuring must follow addView. The form is inflated with no parent, so its
			// LinearLayout params exist only after it is added, and setItemLayoutHeight writes
			// into them.
			computeItemLayoutHeight();
			setItemLayoutHeight();
			// The margin starts at minus the height, where the form takes no net space, and grows
			// to 0, which slides the form open.
			startAnimator(-mItemLayoutHeight, 0);
			// The scroll target is the first row's height times i. With 120-pixel rows and i = 3,
			// the view scrolls to 360.
			if (i >= 2)
			{
				// 如果大于2 则要进行自动的向下滚动
				smoothScrollTo(mGroupViews.get(0).getHeight() * i);
			}

			// 初始化数据
			InfoModel info = passengerEntity.getInfo();
			// The saved cityCode is matched against the area ids of the first city, and areaCode
			// against the street ids of that area. With no match, the fields keep whatever area
			// and street were chosen before.
			String cityCode = info.getCityCode();
			String areaCode = info.getAreaCode();
			if (!TextUtils.isEmpty(cityCode))
			{
				CityModel cityModel = provinceModels.get(0).getSub().get(0);
				List<AreaModel> areaModels = cityModel.getSub();
				for (AreaModel areaModel : areaModels)
				{
					String id = areaModel.getId();
					if (!TextUtils.isEmpty(id))
					{
						// 如果集合里的id!=null&&和codecode相同
						if (id.equals(cityCode))
						{
							this.areaModel = areaModel;// 此时已经获得了相应街区的数据
						}
					}
				}
			}
			if (!TextUtils.isEmpty(areaCode))
			{
				// 如果已经有设置好的相应的街道
				if (this.areaModel != null)
				{
					List<TownModel> sub = this.areaModel.getSub();
					for (TownModel townModel : sub)
					{
						String id = townModel.getId();
						if (!TextUtils.isEmpty(id))
						{
							// 如果集合里的id!=null&&和codecode相同
							if (id.equals(areaCode))
							{
								this.townModel = townModel;// 此时已经获得了相应的街道的数据
							}
						}
					}
				}

			}
			select_city_tv.setText(info.getCities());
			select_street_tv.setText(info.getAreas());
			if (!TextUtils.isEmpty(info.getTimes()))
			{
				// Saved times carry seconds; only the first 16 characters, yyyy-MM-dd HH:mm, are
				// shown.
				select_time_tv.setText(info.getTimes().substring(0, 16) + "");
			} else
			{
				select_time_tv.setText("");
			}
			select_address_edit.setText(info.getStreets());
			// Opening a row for editing clears its saved flag until the form is confirmed, or
			// closed while complete.
			info.setSave(false);
			// While the form is open, its row shows only the confirm button.
			mConfirms.get(i).setVisibility(View.VISIBLE);
			mEidtorLayouts.get(i).setVisibility(View.GONE);
			mModifyLayouts.get(i).setVisibility(View.GONE);
		} else if (mLastExpandPosition == i)
		{
			// 点击自己,则展开和关闭
			InfoModel info = passengerEntities.get(i).getInfo();
			// end holds the target of the last animation. 0 means the form is open or opening; any
			// other value means closed or closing.
			if (end == 0)
			{
				// 如果是展开的
				if (isEidtDone())
				{
					// The area and street codes are stored whenever the form is complete, even
					// when it is closed without confirming.
					if (this.areaModel != null)
					{
						info.setCityCode(areaModel.getId());
						Debug.logError("areaModelId:" + areaModel.getId());
					}
					if (this.townModel != null)
					{
						info.setAreaCode(townModel.getId());
						Debug.logError("townModelId:" + townModel.getId());
					}
					if (code == 2)
					{
						// 将填写的内容添加到info
						info.setCities(select_city_tv.getText().toString());
						info.setAreas(select_street_tv.getText().toString());
						// Appending ":00" to the 16-character yyyy-MM-dd HH:mm text and keeping 19
						// characters stores a full timestamp with zero seconds.
						info.setTimes((select_time_tv.getText().toString() + ":00").substring(0, 19));
						info.setStreets(select_address_edit.getText().toString());
						info.setSave(true);
					} else
					{
						// Closing without confirming counts as saved only if the passenger already
						// has a stored time.
						if (!TextUtils.isEmpty(info.getTimes()))
						{
							info.setSave(true);
						}
					}
				}
				boolean isSave = info.isSave();
				// Collapsing starts from the current margin, so a reversal mid-animation does not
				// jump. onAnimationEnd removes the form once the margin reaches minus the height.
				startAnimator((Integer) mValueAnimator.getAnimatedValue(), -mItemLayoutHeight);
				mConfirms.get(mLastExpandPosition).setVisibility(View.GONE);
				if (isSave)
				{
					mModifyLayouts.get(mLastExpandPosition).setVisibility(View.VISIBLE);
				} else
				{
					mEidtorLayouts.get(mLastExpandPosition).setVisibility(View.VISIBLE);
				}
			}
			// 如果不是展开的
			else
			{
				// A form that is still collapsing is reopened from its current margin back to 0.
				startAnimator((Integer) mValueAnimator.getAnimatedValue(), 0);
				mConfirms.get(mLastExpandPosition).setVisibility(View.VISIBLE);
				info.setSave(false);
				mEidtorLayouts.get(mLastExpandPosition).setVisibility(View.GONE);
				mModifyLayouts.get(mLastExpandPosition).setVisibility(View.GONE);
			}
		} else
		{
			// 上一个已经展开,则需要先关闭上一个再展开当前这个
			layout.removeView(mInfoLayout);
			passengerEntities.get(mLastExpandPosition).setExpandle(false);
			mConfirms.get(mLastExpandPosition).setVisibility(View.GONE);
			if (code == 2)
			{
				if (isEidtDone())
				{
					passengerEntities.get(mLastExpandPosition).getInfo().setSave(true);
				} else
				{
					passengerEntities.get(mLastExpandPosition).getInfo().setSave(false);
				}
			} else
			{
				// 先判断是不是已经填写完成
				if (isEidtDone())
				{
					if (!TextUtils.isEmpty(passengerEntities.get(mLastExpandPosition).getInfo().getTimes()))
					{
						passengerEntities.get(mLastExpandPosition).getInfo().setSave(true);
					}
				} else
				{
					passengerEntities.get(mLastExpandPosition).getInfo().setSave(false);
				}

			}
			if (passengerEntities.get(mLastExpandPosition).getInfo().isSave())
			{
				mModifyLayouts.get(mLastExpandPosition).setVisibility(View.VISIBLE);
			} else
			{
				mEidtorLayouts.get(mLastExpandPosition).setVisibility(View.VISIBLE);
			}
			mLastExpandPosition = -1;
			clickGroup(i, 1);
		}
	}

	/**
	 * 计算信息填充区域的高度
	 */
	private void computeItemLayoutHeight()
	{
		// 测量item布局的高度
		mInfoLayout.measure(0, 0);
		// measure(0, 0) passes UNSPECIFIED for both sizes, so the result is the form's natural
		// height with no parent limit.
		mItemLayoutHeight = mInfoLayout.getMeasuredHeight();
	}

	/**
	 * 将测量得到的高度设置到信息布局的LayoutParams
	 */
	private void setItemLayoutHeight()
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInfoLayout.getLayoutParams();
		params.height = mItemLayoutHeight;
	}

	/**
	 * Target value of the last startAnimator call, read by clickGroup to tell open from closed.
	 */
	private int end;
	/**
	 * Created once and reused, so its two listeners are attached only once.
	 */
	private ValueAnimator mValueAnimator;
	private LinearLayout mInfoLayout;

	private void startAnimator(int start, int end)
	{
		// Later calls only swap the values. Calling start() on a running animator restarts it from
		// the new start value.
		if (mValueAnimator == null)
		{
			mValueAnimator = ValueAnimator.ofInt(start, end);
			mValueAnimator.setDuration(500);
			mValueAnimator.addUpdateListener(animatorUpdateListener);
			mValueAnimator.addListener(animationListener);
		} else
		{
			mValueAnimator.setIntValues(start, end);
		}
		mValueAnimator.start();
		this.end = end;
	}

	private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener()
	{

		@Override
		public void onAnimationUpdate(ValueAnimator animation)
		{
			// A bottom margin of minus the form height cancels the form's space in the column, and
			// 0 gives it full height. Each frame writes the current value back through
			// setLayoutParams to relayout.
			int value = (Integer) mValueAnimator.getAnimatedValue();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInfoLayout.getLayoutParams();
			params.bottomMargin = value;
			mInfoLayout.setLayoutParams(params);
		}

	};
	private Animator.AnimatorListener animationListener = new Animator.AnimatorListener()
	{

		@Override
		public void onAnimationStart(Animator animation)
		{

		}

		@Override
		public void onAnimationRepeat(Animator animation)
		{
		}

		@Override
		public void onAnimationEnd(Animator animation)
		{
			// 动画结束,如果是收缩的动画,则将原始位置的view改为未展开
			if ((Integer) mValueAnimator.getAnimatedValue() == -mItemLayoutHeight)
			{
				// Only the end of a collapse is handled here; reaching 0 leaves the open form
				// alone. Clearing the fields means the next form opens empty before clickGroup
				// fills it from its passenger.
				passengerEntities.get(mLastExpandPosition).setExpandle(false);
				select_address_edit.getText().clear();
				select_city_tv.setText("");
				select_street_tv.setText("");
				select_time_tv.setText("");
				// Re-enables a row that the cancel-edit dialog disabled.
				mGroupViews.get(mLastExpandPosition).setEnabled(true);
				layout.removeView(mInfoLayout);
				mLastExpandPosition = -1;
			}
		}

		@Override
		public void onAnimationCancel(Animator animation)
		{

		}
	};

	/**
	 * A selected, saved row shows the summary. A selected, unsaved row shows the edit prompt. An
	 * unselected row hides all three. The confirm button is hidden in every case here.
	 */
	private void clickGroupItem(int i, boolean needChange)
	{
		PassengerEntity passengerEntity = passengerEntities.get(i);
		ImageView imageView = mImgs.get(i);
		LinearLayout editLayout = mEidtorLayouts.get(i);
		LinearLayout modifyLayout = mModifyLayouts.get(i);
		LinearLayout confirm = mConfirms.get(i);
		if (needChange)
		{
			if (passengerEntity.isSelect())
			{
				// 已经是选中的,则取消
				passengerEntity.setSelect(false);
			} else
			{
				passengerEntity.setSelect(true);
			}
		}

		imageView.setImageResource(passengerEntity.isSelect() ? R.drawable.btn_submit_on : R.drawable.btn_submit_off);
		if (passengerEntity.isSelect())
		{

			if (passengerEntity.getInfo().isSave())
			{
				modifyLayout.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.GONE);
				confirm.setVisibility(View.GONE);
			} else
			{
				modifyLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				confirm.setVisibility(View.GONE);
			}
		} else
		{
			modifyLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
		}
	}

	/**
	 * Scrolls with this view's own Scroller over 600 ms; computeScroll applies each step.
	 */
	private void smoothScrollTo(int y)
	{
		int startY = getScrollY();
		int dy = y - startY;
		mScroller.startScroll(0, startY, 0, dy, 600);
		invalidate();
	}

	@Override
	public void computeScroll()
	{
		// Each frame scrolls to the Scroller's current Y and invalidates to request the next frame
		// until the Scroller finishes.
		super.computeScroll();
		if (mScroller.isFinished())// 判断Scroller是否执行完毕：
		{
			return;
		}
		if (mScroller.computeScrollOffset())
		{
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}

	private View getGroupView(PassengerEntity passenger)
	{
		// Inflated without a parent, so its layout params come from layout.addView.
		View view = inflater.inflate(R.layout.item_passenger_group, null);
		TextView tvName = (TextView) view.findViewById(R.id.name);
		tvName.setText(passenger.getName());
		ScreenUtil.initScale(view);
		return view;
	}

	private View getHeadLayout(RouteEntity route)
	{
		View view = inflater.inflate(R.layout.passenger_info_tips_header_layout, null);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView start_time = (TextView) view.findViewById(R.id.start_time);
		TextView route_time = (TextView) view.findViewById(R.id.route_time);
		if (route != null)
		{
			String startTime;
			// Type "1" shows dt_start unchanged. Other types build "yyyy/MM/dd HH:mm~HH:mm" from
			// the first 16 characters of dt_start and characters 11-16 of dt_arrive.
			if (route.getType().equals("1"))
			{
				// 如果是接机,到达时间就是当前时间
				startTime = route.getDt_start();
				route_time.setText(StringUtils.getShowTime(route.getDt_start(), route.getDt_arrive()));

			} else
			{

				startTime = route.getDt_start().substring(0, 16).replace("-", "/") + "~" + route.getDt_arrive().substring(11, 16).replace("-", "/");
				route_time.setText("路程约" + route.getDistance_hour() + "小时");
			}
			// Both shapes keep year, month and day at the same positions, so characters 0-10 give
			// the date and 5-7 and 8-10 give the month and day.
			date.setText(startTime.substring(0, 10));
			start_time.setText(TimeStringUtil.getShowTime(startTime, route.isNightFlight(), route.getDay_night_type(), route.getAir_or_city()));
			// curDate is read with the month at 5-7 and the day at 8-10, the same positions as
			// startTime.
			String curDate = StringUtils.formatDate(0);
			curMonth = curDate.substring(5, 7);
			startMonth = startTime.substring(5, 7);
			curDay = curDate.substring(8, 10);
			startDay = startTime.substring(8, 10);
		}
		ScreenUtil.initScale(view);
		return view;
	}

	private View getFootLayout()
	{
		View footerView = inflater.inflate(R.layout.passenger_info_tips_footer_layout, null);
		ScreenUtil.initScale(footerView);
		money = (ClearEditText) footerView.findViewById(R.id.money);
		money.setText("");
		money.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Keeps at most one digit after the point. "12.345" has its point at index 2 and
				// three digits after it, so it is cut to subSequence(0, 4), giving "12.3".
				if (s.toString().contains("."))
				{
					if (s.length() - 1 - s.toString().indexOf(".") > 1)
					{
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 1 + 1);
						money.setText(s);
						money.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", with the cursor placed after it.
				if (s.toString().trim().substring(0).equals("."))
				{
					s = "0" + s;
					money.setText(s);
					money.setSelection(2);
				}

				// A leading 0 may be followed only by a point, so "05" is reset to "0".
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
				{
					if (!s.toString().substring(1, 2).equals("."))
					{
						money.setText(s.subSequence(0, 1));
						money.setSelection(1);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		money_layout = (LinearLayout) footerView.findViewById(R.id.money_layout);
		// The fare field shows only for a non-empty user type other than "0".
		String type = PreferencesUtil.getUserType(mContext);
		if (!TextUtils.isEmpty(type))
		{
			if (type.equals("0"))
			{
				money_layout.setVisibility(View.GONE);
			} else
			{
				money_layout.setVisibility(View.VISIBLE);
			}
		} else
		{
			money_layout.setVisibility(View.GONE);
		}
		// Set after the watcher is attached, so a preset fare is also cut to one decimal digit.
		money.setText(fare);
		return footerView;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.select_city_layout:
		case R.id.select_city_tv:
			showCityPopup();
			break;
		case R.id.select_street_layout:
		case R.id.select_street_tv:
			// isNeedReload is false after a city pick until a form opens again, so the street list of
			// the newly chosen area is kept instead of being reloaded from the saved code. This path
			// reads the open passenger, so a row must be expanded.
			if (isNeedReload)
			{
				InfoModel info = passengerEntities.get(mLastExpandPosition).getInfo();
				String cityCode = info.getCityCode();
				if (!TextUtils.isEmpty(cityCode))
				{
					CityModel cityModel = provinceModels.get(0).getSub().get(0);
					List<AreaModel> areaModels = cityModel.getSub();
					Debug.logError("codecode:" + cityCode);
					for (AreaModel areaModel : areaModels)
					{
						String id = areaModel.getId();
						Debug.logError("集合里的id:" + id);
						if (!TextUtils.isEmpty(id))
						{
							// 如果集合里的id!=null&&和codecode相同
							if (id.equals(cityCode))
							{
								this.areaModel = areaModel;// 此时已经获得了相应街区的数据;
								isNeedReload = true;
							}
						}
					}
					// Passes the field, which holds the matching area or, if nothing matched, the
					// area set before.
					streetPopup.setStreets(areaModel.getSub());
				}

			}
			showStreetPopup();
			break;
		case R.id.select_time_layout:
		case R.id.select_time_tv:
			showDatePopup();
			break;
		}
	}

	/**
	 * Dismissing any popup drops pending dimming steps and restores full brightness.
	 */
	private class OnPopupDismissListener implements PopupWindow.OnDismissListener
	{

		@Override
		public void onDismiss()
		{
			mHandler.removeMessages(1);
			turnWindowLight(1f);
		}

	}

	/**
	 * Message 1 carries a float step and dims the window by it. Message 2 sets alpha to the given
	 * value, and message 0 resets it to 1.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// 弹出框消失回复窗口亮度
			case 0:
				WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
				params.alpha = 1f;
				mContext.getWindow().setAttributes(params);
				break;
			case 1:
				float alphaDark = (Float) msg.obj;
				turnWindowDrak(alphaDark);
				break;
			case 2:
				float alphaLight = (Float) msg.obj;
				turnWindowLight(alphaLight);
				break;
			}
			return false;
		}
	});

	protected void turnWindowLight(float value)
	{
		WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		params.alpha = value;
		mContext.getWindow().setAttributes(params);
	}

	/**
	 * Subtracts the step and re-posts itself with a step of 0.02 every 10 ms until alpha is 0.3 or
	 * less. Starting from 1, the first 0.01 step gives 0.99, and about 35 more steps reach 0.3.
	 */
	protected void turnWindowDrak(float value)
	{
		WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		params.alpha -= value;
		mContext.getWindow().setAttributes(params);
		Message message = mHandler.obtainMessage();
		message.what = 1;
		message.obj = 0.02f;
		if (params.alpha <= 0.3f)
		{
			mHandler.removeMessages(1);
		} else
		{
			mHandler.sendMessageDelayed(message, 10);
		}
	}

	/**
	 * 展示城市popup，需要判断城市信息是否存在
	 */
	private void showCityPopup()
	{

		// canShow is checked first, so the dimming message is queued only when the popup will
		// actually show.
		if (cityPopup.canShow())
		{
			Message message = mHandler.obtainMessage();
			message.what = 1;
			message.obj = 0.01f;
			mHandler.sendMessageDelayed(message, 10);
			cityPopup.show(this);
		} else
		{
			ToastUtil.showToast(mContext, "暂无相关城市信息，请稍后!");
		}

	}

	/**
	 * 展示街道popup，需要判断街道信息是否存在
	 */
	private void showStreetPopup()
	{
		if (streetPopup.canShow())
		{
			Message message = mHandler.obtainMessage();
			message.what = 1;
			message.obj = 0.01f;
			mHandler.sendMessageDelayed(message, 10);
			streetPopup.show(this);
		} else
		{
			ToastUtil.showToast(getContext(), "暂无相关街道信息，请稍后!");
		}
	}

	/**
	 * 展示时间popup
	 */
	private void showDatePopup()
	{
		// The time popup has no canShow check and is shown every time.
		Message message = mHandler.obtainMessage();
		message.what = 1;
		message.obj = 0.01f;
		mHandler.sendMessageDelayed(message, 10);
		timePopup.show(this);
	}

	/**
	 * 读取assets文件夹中的内容
	 * 
	 * @param name
	 *            文件名
	 * @return 文件中的内容
	 */
	private String readAssetFile(String name)
	{
		// Lines are joined without separators, and the result is null if an IOException occurs.
		AssetManager manager = mContext.getAssets();
		BufferedReader reader = null;
		String content = null;
		try
		{
			InputStream in = manager.open(name);
			reader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			StringBuffer sb = new StringBuffer();
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
			content = sb.toString();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return content;
	}

	/**
	 * Exposes the shared address field, which belongs to whichever row is open.
	 */
	public EditText getEditText()
	{
		return select_address_edit;
	}

	/**
	 * 编辑是否完成
	 */
	private boolean isEidtDone()
	{
		// All four form fields must be non-empty. Only the visible form is checked, not any
		// passenger's InfoModel.
		return !TextUtils.isEmpty(select_city_tv.getText().toString()) && !TextUtils.isEmpty(select_street_tv.getText().toString()) && !TextUtils.isEmpty(select_address_edit.getText().toString()) && !TextUtils.isEmpty(select_time_tv.getText().toString());
	}

	public List<PassengerEntity> getList()
	{
		// Returns the view's own list, so callers see the select and save flags as the view
		// changes them.
		return passengerEntities;
	}

	public String getFare()
	{
		// Reads the footer field rather than the fare passed to initDatas, so the user's edits are
		// included.
		return money.getText().toString();
	}

	public ClearEditText getMoney()
	{
		return money;
	}
}
