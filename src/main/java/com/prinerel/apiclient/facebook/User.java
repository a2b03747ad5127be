/*
 * Binding target for a person's profile, used where a field is known to hold a user:
 * Profile.significant_other, TypesUtil.Project.with and UserList.data. Unlike Profile, it has
 * location and hometown as Page objects and no page-only fields. It has no reader of its own, so
 * it is filled only as part of an enclosing object. significant_other nests another User of the
 * same shape.
 */
package com.prinerel.apiclient.facebook;

import com.prinerel.apiclient.facebook.TypesUtil.AgeRange;
import com.prinerel.apiclient.facebook.TypesUtil.CoverPhoto;
import com.prinerel.apiclient.facebook.TypesUtil.ProfilePicFeed;
import com.prinerel.apiclient.facebook.TypesUtil.Work;

import java.util.List;

public class User {
	public String id;
	public String locale;
	public String first_name;
	public String last_name;
	public String middle_name;
	public String name;
	public String name_format;
	public ProfilePicFeed picture;
	public String link;
	public String gender;
	public List<Work> work;
	public User significant_other;
	public Page location;
	public Page hometown;
	public List<Page> languages;
	public List<Page> education;
	public String email;
	public String website;
	public String birthday;
	public List<Page> favorite_athletes;
	public List<Page> favorite_teams;
	public String relationship_status;
	public AgeRange age_range;
	public Boolean is_verified;
	public Boolean verified;
	public Boolean installed;
	public String about;
	public String bio;
	public String quotes;
	public String political;
	public String religion;
	public List<Page> inspirational_people;
	public CoverPhoto cover;
	public String third_party_id;
}
