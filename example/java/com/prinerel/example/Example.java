package com.prinerel.example;

import com.google.gson.Gson;
import com.prinerel.apiclient.crss.CrssHtmlFilterRules;
import com.prinerel.apiclient.crss.RuleResult;
import com.prinerel.apiclient.facebook.Comment;
import com.prinerel.apiclient.facebook.CommentFeed;
import com.prinerel.apiclient.facebook.Facebook;
import com.prinerel.apiclient.facebook.Page;
import com.prinerel.apiclient.facebook.Post;
import com.prinerel.apiclient.facebook.ProfilePostFeed;
import com.prinerel.stubs.GraphApiStub;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Applies the sample rule set to the sample page, then calls the Graph API through Facebook.
 * Here the Graph API is the stand-in from stubs/, started on the address that the system property
 * facebook.graph.url gives; a real caller leaves that property out.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String rules = Files.readString(Path.of("example/rules.json"));
		String html = Files.readString(Path.of("example/page.html"));
		List<String> errors = new ArrayList<String>();
		for (RuleResult r : CrssHtmlFilterRules.GetObject(rules).Apply("http://reviews.test/corner-cafe", html, errors, new Date())) {
			System.out.println(new Gson().toJson(r));
		}
		System.out.println("errors: " + errors);

		int port = URI.create(System.getProperty("facebook.graph.url")).getPort();
		GraphApiStub stub = new GraphApiStub(GraphApiStub.readData(new File("stubs/graph-data.json"))).start(port);
		try {
			Facebook fb = new Facebook("stub-token");
			Page page = fb.getPage("1001");
			System.out.println("page " + page.id + ": " + page.likes + " likes");
			ProfilePostFeed posts = fb.getProfilePostFeed("1001", null, null, 10, null);
			for (Post p : posts.data) {
				System.out.println("post " + p.id + " at " + p.created_time + ": " + p.message);
			}
			CommentFeed comments = fb.getObjectComments(posts.data.get(0).id, 50);
			System.out.println("comments on " + posts.data.get(0).id + ": " + comments.summary.total_count);
			for (Comment c : comments.data) {
				System.out.println("  " + c.from.name + ": " + c.message);
			}
		} finally {
			stub.stop();
		}
	}
}
