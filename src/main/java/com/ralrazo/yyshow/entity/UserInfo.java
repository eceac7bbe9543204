/*
 * A serializable user profile holds identity, avatar and cover image, gender, level, summary,
 * phone, location, many counters, and flags for profile completion and follow relation. Every
 * field has a plain getter and setter with no checks, so codes such as gender or relation take
 * whatever integer is passed. local_code, oauth_user_name and relation are declared after their
 * accessors, which Java allows without changing anything.
 */
package com.ralrazo.yyshow.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String cover_image;//背景图片
    /**
     * The class defines no equals or hashCode, so two objects with the same user_id are still
     * different objects to collections.
     */
    private String user_id; //用户id
    private String user_name; //用户昵称
    private String user_head; //头像地址
    private int gender; //0男性，1女性
    private int level; //用户配音等级
    private String summary;//简介
    /**
     * No masking happens here; getPhone returns the value exactly as it was set.
     */
    private String phone; //手机号，可显示部分
    private int gold_count; //金币数量
    private int film_count;//作品数量
    private int good_count;//成就点赞量
    private int photo_count; //相册图片总数
    private int fans_count; //粉丝
    private int follow_count; //关注
    /**
     * Longitude and latitude are strings; neither setter checks their format or range.
     */
    private String longitude;
    private String latitude;
    private int source_count;//配音源数量
    private int coopera_film_count;//合作作品数量
    private int single_film_count;//单人发布作品数量
    private int topic_count;//话题数
    private int is_complete_info;//是否完善用户信息，0是未完善，1是完善过
    private int favorite_count;//收藏数量
    private int forward_count;//转发数量

    /**
     * The counters are plain ints with no lower bound, so a negative value passes through
     * unchanged.
     */
    public int getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(int favorite_count) {
        this.favorite_count = favorite_count;
    }

    public int getForward_count() {
        return forward_count;
    }

    public void setForward_count(int forward_count) {
        this.forward_count = forward_count;
    }

    /**
     * Setters only assign; none of them trims, validates or rejects null.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getUser_head() {
        return user_head;
    }


    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setGold_count(int gold_count) {
        this.gold_count = gold_count;
    }

    public int getGold_count() {
        return gold_count;
    }

    public void setFilm_count(int film_count) {
        this.film_count = film_count;
    }

    public int getFilm_count() {
        return film_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setPhoto_count(int photo_count) {
        this.photo_count = photo_count;
    }

    public int getPhoto_count() {
        return photo_count;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getCover_image() {
        return cover_image;
    }


    /**
     * This writes the relation field declared near the end of the class.
     */
    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getRelation() {
        return relation;
    }

    public void setSingle_film_count(int single_film_count) {
        this.single_film_count = single_film_count;
    }

    public int getSingle_film_count() {
        return single_film_count;
    }

    public void setCoopera_film_count(int coopera_film_count) {
        this.coopera_film_count = coopera_film_count;
    }

    public int getCoopera_film_count() {
        return coopera_film_count;
    }

    public void setSource_count(int source_count) {
        this.source_count = source_count;
    }

    public int getSource_count() {
        return source_count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setTopic_count(int topic_count) {
        this.topic_count = topic_count;
    }

    public int getTopic_count() {
        return topic_count;
    }

    /**
     * This writes local_code, declared below the accessors.
     */
    public void setLocal_code(String local_code) {
        this.local_code = local_code;
    }

    public String getLocal_code() {
        return local_code;
    }

    public void setIs_complete_info(int is_complete_info) {
        this.is_complete_info = is_complete_info;
    }

    public int getIs_complete_info() {
        return is_complete_info;
    }

    public void setOauth_user_name(String oauth_user_name) {
        this.oauth_user_name = oauth_user_name;
    }

    public String getOauth_user_name() {
        return oauth_user_name;
    }

    /**
     * These fields sit after the methods that use them; their place in the source does not affect
     * the accessors.
     */
    private String local_code;//地区编号
    private String oauth_user_name;//三方用户的用户昵称
    private int relation; //是否是我的关注 0:没关注,1:已关注


    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
