/*
 * Read-only detail of one film: author, urls, counts, relation flags, source ids and a list of
 * roles. Only privacy has a setter, so it is the one value callers can change after the object is
 * filled.
 */
package com.ralrazo.yyshow.entity;

import java.util.List;

public class FilmDetail {

	private String title;
	private String user_id, user_name, user_head,film_url,share_url;
	private String time;
	/**
	 * is_good and user_relation are plain ints that are not interpreted here. source_user_id is an
	 * int while user_id and source_id are strings, so comparing ids needs a conversion.
	 */
	private int play_count,good_count,comment_count,share_count,is_good,user_relation,source_user_id;
	private String source_id,img_url,video_scale;
	private List<Roles> roles;
	private int privacy;
    public String getShare_url() {
        return share_url;
    }

    public String getTitle() {
		return title;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_head() {
		return user_head;
	}
	public String getFilm_url() {
		return film_url;
	}

	public String getTime() {
		return time;
	}

	public int getPlay_count() {
		return play_count;
	}

	public int getGood_count() {
		return good_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public int getShare_count() {
		return share_count;
	}

	public int getIs_good() {
		return is_good;
	}

	public int getUser_relation() {
		return user_relation;
	}

	public String getSource_id() {
		return source_id;
	}

	public int getSource_user_id() {
		return source_user_id;
	}

	public String getImg_url() {
		return img_url;
	}

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getPrivacy(){
        return privacy;
    }
	public String getVideo_scale() {
		return video_scale;
	}
	public List<Roles> getRoles() {
		return roles;
	}

	/**
	 * Non-static inner class, so each Roles instance belongs to an enclosing FilmDetail. Its
	 * user_id is an int, unlike the outer String user_id.
	 */
	public class Roles
	  {
		private String role;
		private int user_id;
		private String user_name;
		
		public String getRole() {
			return role;
		}
		public int  getUser_id() {
			return user_id;
		}
		public String getUser_name() {
			return user_name;
		}
		
	};
}
