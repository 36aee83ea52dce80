/*
 * Part of the server stand-in (stubs/server), which stands in for the Ixveto backend. This file: the comment
 * actions shared by photo comments (photos/{id}/comments) and plan comments (plans/{id}/comments): a page of
 * them, newest first, adding one, and editing or deleting one by its author.
 */
package com.ixveto.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import com.ixveto.server.IxvetoServer.ApiError;
import com.ixveto.server.IxvetoServer.Request;

final class Comments {

	private final Store store;
	private final Views views;
	private final Map<String, Store.Comment> comments;
	private final String idKind;

	Comments(Store store, Map<String, Store.Comment> comments, String idKind) {
		this.store = store;
		this.views = new Views(store);
		this.comments = comments;
		this.idKind = idKind;
	}

	JsonObject list(Request request, String parentId) {
		return Views.paged(request, Store.commentsOn(comments, parentId), "comments", views::comment);
	}

	/** Adds the signed-in user's comment (parameter "comment"). */
	Store.Comment add(Request request, String parentId) throws ApiError {
		Store.User user = request.requireUser();
		Store.Comment comment = new Store.Comment();
		comment.id = store.nextId(idKind);
		comment.parentId = parentId;
		comment.userId = user.id;
		comment.text = text(request);
		comment.createdAt = store.now();
		comments.put(comment.id, comment);
		request.status = 201;
		return comment;
	}

	JsonElement edit(Request request, String parentId) throws ApiError {
		Store.Comment comment = own(request, parentId);
		comment.text = text(request);
		return Views.obj("comment", views.comment(comment));
	}

	JsonElement delete(Request request, String parentId) throws ApiError {
		comments.remove(own(request, parentId).id);
		return new JsonObject();
	}

	private static String text(Request request) throws ApiError {
		String text = request.param("comment");
		if (text == null || text.trim().isEmpty()) {
			throw ApiError.invalid("comment can't be blank");
		}
		return text;
	}

	/** The comment of the path, which must be on this parent and by the signed-in user. */
	private Store.Comment own(Request request, String parentId) throws ApiError {
		Store.User user = request.requireUser();
		Store.Comment comment = comments.get(request.pathVar("comment"));
		if (comment == null || !comment.parentId.equals(parentId)) {
			throw ApiError.notFound("Comment");
		}
		if (!comment.userId.equals(user.id)) {
			throw ApiError.forbidden();
		}
		return comment;
	}
}
