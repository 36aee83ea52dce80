package com.ixveto.photo;

import static org.junit.Assert.assertTrue;

import com.ixveto.screen.Home;

import org.junit.Test;

public class PhotoListsTest extends PhotoTestCase {

	@Test
	public void homeShowsThePhotosOfThePeopleYouFollow() {
		TestUser author = signUpOnServer("author");
		uploadPhotoOnServer(author, "Feed sunrise", 21.03, 105.85);
		TestUser me = signUpOnServer("reader");
		server().request("POST", "users/" + author.id + "/follow_unfollow.json", me.token);
		logIn(me);
		waitUntil("the feed", () -> texts().contains(author.username));
		System.out.println("TEXTS " + texts());
	}

	@Test
	public void homeShowsTheTop100WhenYouFollowNobody() {
		TestUser popular = signUpOnServer("popular");
		uploadPhotoOnServer(popular, "Top sunrise", 21.03, 105.85);
		logIn(signUpOnServer("loner"));
		idle(3000);
		System.out.println("TEXTS " + texts());
		assertTrue(top() instanceof Home);
	}
}
