/*
 * Groups three home page sections, recommendations, ads and rankings, as lists in one object. Each
 * getter returns the stored list itself, and any section never set reads back as null.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

public class HomePageIndexVO implements Serializable{

	private List<HomePageRecommendVO> recommendVO;
	private List<HomePageADVO> adVO;
	private List<IndexRankVO> rankVO;
	
	public List<HomePageRecommendVO> getRecommendVO() {
		return recommendVO;
	}
	public void setRecommendVO(List<HomePageRecommendVO> recommendVO) {
		this.recommendVO = recommendVO;
	}
	public List<HomePageADVO> getAdVO() {
		return adVO;
	}
	public void setAdVO(List<HomePageADVO> adVO) {
		this.adVO = adVO;
	}
	public List<IndexRankVO> getRankVO() {
		return rankVO;
	}
	public void setRankVO(List<IndexRankVO> rankVO) {
		this.rankVO = rankVO;
	}
	
	
}
