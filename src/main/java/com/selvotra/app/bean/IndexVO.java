/*
 * Bundles three index sections: menuVO as a plain list, and menusVO and rankVO as String-keyed
 * maps. Entries in the maps are found by key, not by position.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class IndexVO implements Serializable{
	private List<IndexMenuVO> menuVO;// 昨日最爱
	private Map<String,IndexMenusVO> menusVO;// 厨房老板推荐
	private Map<String,IndexRankVO> rankVO;// 排行榜
	
	public List<IndexMenuVO> getMenuVO() {
		return menuVO;
	}
	public void setMenuVO(List<IndexMenuVO> menuVO) {
		this.menuVO = menuVO;
	}
	public Map<String, IndexMenusVO> getMenusVO() {
		return menusVO;
	}
	public void setMenusVO(Map<String, IndexMenusVO> menusVO) {
		this.menusVO = menusVO;
	}
	public Map<String, IndexRankVO> getRankVO() {
		return rankVO;
	}
	public void setRankVO(Map<String, IndexRankVO> rankVO) {
		this.rankVO = rankVO;
	}
	
	
}
