package com.ixveto.interfaces;

import com.ixveto.object.Comment;

/**
 * Each method receives the Comment object itself, not a list position, whatever the parameter name
 * says.
 */
public interface CommentListener {

	/**
	 * The function which called to reply comment.
	 * @param pPositionCommentReply - the comment.
	 */
	public void reply(Comment pPositionCommentReply);
	
	/**
	 * The function which called to delete comment.
	 * @param pPositionCommentReply - the comment.
	 */
	public void delete(Comment pPositionCommentReply);
	
	/**
	 * The function which called to edit comment.
	 * @param pPositionCommentReply - the comment.
	 */
	public void edit(Comment pPositionCommentReply);
	
}
