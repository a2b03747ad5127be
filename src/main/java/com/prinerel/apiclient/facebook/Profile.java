/*
 * Single binding target for any Graph profile. It combines user fields (first_name, gender, work)
 * with page fields (category, checkins, talking_about_count), so lists such as LikeFeed.data and
 * the ProfileFeed map can hold users and pages alike. getProfileType later tells the two apart by
 * which fields came back filled. All fields are public so Jackson can set them, and the no-arg
 * constructor lets Jackson create the object.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.apiclient.facebook.TypesUtil.AgeRange;
import com.prinerel.apiclient.facebook.TypesUtil.CoverPhoto;
import com.prinerel.apiclient.facebook.TypesUtil.ProfilePicFeed;
import com.prinerel.apiclient.facebook.TypesUtil.ProfileType;
import com.prinerel.apiclient.facebook.TypesUtil.Work;
import com.prinerel.utils.Utility;

import java.util.List;

public class Profile {
	public String id;
	public String category;
	public String about;
	public String attire;
	public String bio;
	public String description;
	public String band_members;
	public Page best_page;
	public String birthday;
	public String booking_agent;
	public Boolean can_post;
	public String current_location;
	public String general_info;
	public String founded;
	public AgeRange age_range;
	public Integer checkins;
	public String company_overview;
	public Integer talking_about_count;
	public String username;
	public Integer were_here_count;
	public String directed_by;
	public String general_manager;
	public List<Page> education;
	public List<Work> work;
	public String email;
	public List<Page> favorite_athletes;
	public List<Page> favorite_teams;
	public String gender;
	public List<Page> inspirational_people;
	public List<Page> languages;
	public String first_name;
	public String link;
	public String last_name;
	public String locale;
	public Integer likes;
	public String middle_name;
	public String name;
	public String name_with_location_descriptor;
	public String phone;
	public String political;
	public String impressum;
	public String press_contact;
	public String mission;
	public String name_format;
	public String quotes;
	public String relationship_status;
	public String religion;
	public User significant_other;
	public String third_party_id;
	public Boolean is_permanently_closed;
	public Boolean is_published;
	public Object timezone;
	public Boolean installed;
	public Boolean is_verified;
	public Boolean verified;
	public String website;
	public CoverPhoto cover;
	public ProfilePicFeed picture;
	public String global_brand_page_name;
	public Page global_brand_parent_page;
	public Boolean is_unclaimed;

	public Profile() {
	}

	/**
	 * The rules are tried in order and the first match wins. For example, category "Musician" with
	 * first_name "Ann" yields page, because category is checked first; with no category,
	 * first_name "Ann" yields user.
	 */
	public ProfileType getProfileType() {
		if (!Utility.isNullOrEmptyStr(category)) {
			return ProfileType.page;
		}
		if (!Utility.isNullOrEmptyStr(first_name)) {
			return ProfileType.user;
		}
		// Fallback for users returned without first_name, recognized by an app-scoped user link.
		if (!Utility.isNullOrEmptyStr(link) && link.contains("www.facebook.com/app_scoped_user_id/")) {
			return ProfileType.user;
		}
		// No rule matched, so callers must handle a null type.
		return null;
	}

}
