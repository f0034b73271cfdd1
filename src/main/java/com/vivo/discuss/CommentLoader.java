/*
 * Downloads every page of a resource's comments on a background thread and reports the combined
 * result to one listener. startLoad checks the network and lets the listener veto, then a task
 * keeps requesting pages until parsing marks no more data. Each page starts at the number of
 * comments already gathered; its summary overwrites the shared CommentStats and its items are
 * appended. startLoad does nothing without a listener, and resId is read each time a page URL is
 * built.
 */
package com.vivo.discuss;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.example.vivotheme.upgrade.HttpUtils;
import com.vivo.util.AppUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentLoader {

	private Context context = null;
	private String resId = null;
	private OnCommentLoadListener listener = null;
	private int pageIndex = 0;

	public interface OnCommentLoadListener {
		boolean onStartLoad();

		void onDataLoadSucceed(CommentStats stats);

		void onDataLoadFailed();
	}

	public void setListener(OnCommentLoadListener listener) {
		this.listener = listener;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public CommentLoader(Context context) {
		super();
		this.context = context;
		this.resId = null;
	}

	public void startLoad() {
		if (listener == null) {
			return;
		}
		boolean isNetworkAvailable = AppUtils
				.isNetworkAvailable(context);
		if (isNetworkAvailable) {
			// A false return from onStartLoad stops the load before any task is created, and no
			// further listener callback follows.
			boolean isContinue = listener.onStartLoad();
			if (!isContinue) {
				return;
			}
			new CommentLoadTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			// Without a network the failure callback fires at once, with no onStartLoad call.
			listener.onDataLoadFailed();
		}
	}

	/**
	 * Static, so parsing is serialized across every loader and task in the process.
	 */
	private static Object lock = new Object();

	private class CommentLoadTask extends
			AsyncTask<String, Integer, CommentStats> {

		private CommentStats stats = new CommentStats();
		/**
		 * Set by onCancelled and checked before each page request and before delivery, so a
		 * cancelled task stops after the page in progress.
		 */
		private boolean cancelled = false;

		@Override
		protected CommentStats doInBackground(String... params) {
			return loadComments(params);
		}

		protected CommentStats loadComments(String... params) {
			while (stats.isHasMore()) {
				if (cancelled) {
					return null;
				}
				// Paging example: with 25 comments in total and ten returned per page, requests
				// start at 0, 10 and 20, and the third page's five items end the loop.
				int startPosition = stats.getComments().size();
				String uri = ThemeUrlBuilder.getInstance(context)
						.getCommentListUrl(resId, startPosition);
				Log.d("DANNY", "Comment Url=" + uri);
				InputStream stream = HttpUtils.openUrlStream(context, uri);
				String response = null;
				// A failed connection leaves response null, which parseResponse treats as the last
				// page.
				if (stream != null) {
					response = HttpUtils.readStreamToString(stream);
				}
				parseResponse(response);
			}
			return stats;
		}

		@Override
		protected void onPostExecute(CommentStats stats) {
			deliverResult(stats);
		}

		protected void deliverResult(CommentStats stats) {
			if (cancelled) {
				return;
			}
			if (listener != null) {
				// An empty result is reported as a failure even when every request completed.
				if (stats == null || stats.getComments() == null
						|| stats.getComments().size() <= 0) {
					listener.onDataLoadFailed();
				} else {
					listener.onDataLoadSucceed(stats);
				}
			}
		}

		@Override
		protected void onCancelled() {
			cancelled = true;
		}

		private void parseResponse(String response) {
			// An empty, blank or literal e response ends paging and leaves earlier results in
			// place.
			if (TextUtils.isEmpty(response)
					|| TextUtils.equals("e", response)
					|| TextUtils.isEmpty(response.trim())) {
				stats.setHasMore(false);
				return;
			}
			synchronized (lock) {
				try {
					JSONObject responseJson = new JSONObject(response);

					String stat = responseJson.optString("stat");
					if (stat == null) {
						stats.setHasMore(false);
						return;
					}
					if (!stat.equals("200")) {
						stats.setHasMore(false);
						return;
					}

					JSONObject comment = responseJson
							.optJSONObject("comment");
					if (comment == null) {
						stats.setHasMore(false);
						return;
					}
					stats.setCommentNum(comment.optInt("commentNum"));
					stats.setResId(comment.optString("resId"));
					// Parses the commentNum text again with Integer.parseInt, replacing the optInt
					// value. Non-numeric text throws NumberFormatException, which the
					// IllegalArgumentException handler catches.
					stats.setCommentNumText(comment.optString("commentNum"));
					stats.setScore((float) comment.optDouble("score"));
					stats.setNum1(comment.optInt("num1"));
					stats.setNum2(comment.optInt("num2"));
					stats.setNum3(comment.optInt("num3"));
					stats.setNum4(comment.optInt("num4"));
					stats.setNum5(comment.optInt("num5"));

					JSONArray comments = comment.optJSONArray("comments");
					if (comments == null) {
						stats.setHasMore(false);
						return;
					}
					ArrayList<CommentItem> commentItems = stats.getComments();
					int commentNum = stats.getCommentNum();
					int nextSize = commentItems.size() + comments.length();
					// Stops when this page brings the total to commentNum or past it, e.g. 20 held
					// plus 10 received with commentNum 30, or when a page brings no comments.
					if (nextSize >= commentNum || comments.length() == 0) {
						stats.setHasMore(false);
					}
					JSONObject commentObj = null;
					for (int index = 0; index < comments.length(); ++index) {
						CommentItem item = new CommentItem();
						commentObj = comments.optJSONObject(index);
						// Nick name, comment text and reply fields are URL-decoded as UTF-8. A
						// malformed escape throws IllegalArgumentException and ends paging,
						// keeping the items already added before it.
						item.setNickName(URLDecoder.decode(
								commentObj.optString("nickName"), "UTF-8"));
						item.setOpenId(commentObj.optString("openId"));
						item.setScore(commentObj.optInt("score"));
						item.setCommentValue(URLDecoder.decode(commentObj
								.optString("commentValue"), "UTF-8"));
						item.setVersion(commentObj.optString("version"));
						item.setModifyTime(commentObj.optString("modifyTime"));
						item.setReplyName(URLDecoder.decode(
								commentObj.optString("replyName"), "UTF-8"));
						item.setReplyDate(URLDecoder.decode(
								commentObj.optString("replyDate"), "UTF-8"));
						item.setReplyContent(URLDecoder.decode(
								commentObj.optString("replyContent"), "UTF-8"));
						commentItems.add(item);
					}
				} catch (JSONException e) {
					stats.setHasMore(false);
				} catch (UnsupportedEncodingException e) {
					stats.setHasMore(false);
				} catch (IllegalArgumentException e) {
					stats.setHasMore(false);
				}
			}
		}

	}

}
