/*
 * Lists the teachers that can be commented on: onCreate sends one request through RequestManager
 * with a CommentListCallback and shows the loading pager, and refreshCommentList switches between
 * the list and the empty text from the comments field.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.task.TaskHandler;
import com.peldatro.fulado.R;
import com.peldatro.fulado.adapter.CommentAdapter;
import com.peldatro.fulado.config.RequestManager;

import java.util.List;

/**
 * 我的评课老师列表
 * 
 */
public class CommentListActi extends BaseActivity {

	List comments;
	CommentAdapter adapter;
	ListView commentListView;
	TextView emptyView;
	int requestId;

	private TaskHandler taskHandler;

	/** 根据评论列表刷新列表或显示空提示 */
	static void refreshCommentList(CommentListActi acti) {
		// A null or empty comments list shows the empty text. The adapter is built once from the
		// list held at that time, and later calls only notify it.
		if (acti.comments != null && acti.comments.size() != 0) {
			acti.emptyView.setVisibility(View.GONE);
			acti.commentListView.setVisibility(View.VISIBLE);
			if (acti.adapter == null) {
				acti.adapter = new CommentAdapter(acti, acti.comments);
				acti.commentListView.setAdapter(acti.adapter);
			} else {
				acti.adapter.notifyDataSetChanged();
			}
		} else {
			acti.emptyView.setVisibility(View.VISIBLE);
			acti.commentListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.comment_teacher);
		setLeftLayoutVisibility(View.VISIBLE);
		setContentView(R.layout.page_comment_list);

		commentListView = (ListView) findViewById(R.id.listview_comment);
		emptyView = (TextView) findViewById(R.id.tv_comment_list_empty);
		loadComments();
	}

	/**
	 * Public so it can be called again; each call sends a new request and adds its id to the ones
	 * cancelled in onDestroy.
	 */
	public final void loadComments() {
		RequestManager rm = RequestManager.getInstance(this);
		if (taskHandler == null) {
			taskHandler = new CommentListCallback(this, this);
		}
		// The id is recorded so onDestroy can cancel the request if the page closes first.
		requestId = rm.loadTeacherList(taskHandler);
		addRequestId(requestId);
		showProgressDialog(R.string.get_comment_list_ing);
	}
}
