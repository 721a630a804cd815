/*
 * Carries a pre_pay string and two lists, one of CarModelsEntity and one of RecommendLinesEntity,
 * through plain accessors with no checks. The lists are held as passed in, so a null list stays
 * null.
 */
package com.talvetro.entity.charter;

import java.util.List;

public class CharterIndexEntity
{
	private String pre_pay;

	private List<CarModelsEntity> car_models;

	private List<RecommendLinesEntity> recommend_lines;

	public void setPre_pay(String pre_pay)
	{
		this.pre_pay = pre_pay;
	}

	public void setCar_models(List<CarModelsEntity> car_models)
	{
		this.car_models = car_models;
	}

	public void setRecommend_lines(List<RecommendLinesEntity> recommend_lines)
	{
		this.recommend_lines = recommend_lines;
	}

	public String getPre_pay()
	{
		return pre_pay;
	}

	public List<CarModelsEntity> getCar_models()
	{
		return car_models;
	}

	public List<RecommendLinesEntity> getRecommend_lines()
	{
		return recommend_lines;
	}
}
