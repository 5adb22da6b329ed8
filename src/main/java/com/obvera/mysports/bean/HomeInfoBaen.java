/*
 * Serializable holder for three lists: news of NewBean, mood of MoodBean and venue of VenuesBean.
 * The setters keep the given list references and the getters return them, or null when unset.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

public class HomeInfoBaen implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private List <NewBean> news;
	private List <MoodBean> mood;
	private List <VenuesBean> venue;
    
	public List <NewBean> getNews() {
		return news;
	}
	public void setNews(List <NewBean> news) {
		this.news = news;
	}
	public List <MoodBean> getMood() {
		return mood;
	}
	public void setMood(List <MoodBean> mood) {
		this.mood = mood;
	}
	public List <VenuesBean> getVenue() {
		return venue;
	}
	public void setVenue(List <VenuesBean> venue) {
		this.venue = venue;
	}
	
	
}
