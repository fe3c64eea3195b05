/*
 * Lists the comments of the spot passed in the "spot" extra and lets the viewer add, edit and
 * delete them. onResume always fetches the list again, so coming back from CommentActivity after
 * an add or edit shows the change. The reply reaches handleDrariVanResponse, which hands the data
 * to setSpotComments. Taps and long presses act only on comments whose redditor equals the
 * inherited redditor value: a tap opens the comment in CommentActivity, and a long press asks to
 * delete it. After a successful delete the list is fetched again.
 */
package com.drarivan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.drarivan.service.DrariVanResponse;
import com.drarivan.service.GetSpotCommentsResponse;
import com.drarivan.service.Spot;
import com.drarivan.service.SpotComment;
import com.drarivan.task.DeleteSpotCommentTask;
import com.drarivan.task.GetSpotCommentsTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpotCommentsActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener {

	protected ListView lvSpotComments;

	/**
	 * Kept in the same order as the adapter rows, so a click position indexes straight into it; it
	 * stays null until the first load finishes.
	 */
	protected List<SpotComment> comments;
	protected Spot spot;
	protected String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot_comments);

		spot = (Spot) getIntent().getSerializableExtra("spot");

		lvSpotComments = (ListView) findViewById(R.id.lvSpotComments);
		lvSpotComments.setOnItemClickListener(this);
		lvSpotComments.setOnItemLongClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The progress dialog opened here is closed by setSpotComments once the list arrives.
		setProgressDialog(null, null, true);
		new GetSpotCommentsTask(this, this).execute(spot.getId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.spot_comments, menu);

		// Menu items keep the visibility set in the menu resource unless the inherited redditor
		// value is positive; in that case every item is shown.
		if (redditor > 0) {
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				item.setVisible(true);
			}

			return true;
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
		case R.id.action_add:
			Intent i = new Intent(this, CommentActivity.class);
			i.putExtra("spot", spot);
			// The new comment carries only the spot id, whereas a tap on a row passes the existing
			// comment to the same screen.
			SpotComment comment = new SpotComment();
			comment.setSpot(spot.getId());
			i.putExtra("comment", comment);
			startActivity(i);
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	/**
	 * Rebuilds the adapter on every call. Each comment becomes a two-line row, with the comment
	 * text on top and, below it, the author, a space, then the relative time.
	 */
	public void setSpotComments(List<SpotComment> comments) {
		setProgressDialog(null, null, false);

		this.comments = comments;

		List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < comments.size(); i++) {
			SpotComment comment = comments.get(i);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("comment", comment.getComment());
			map.put("detail", comment.getUsername() + " " + StringUtil.getTime(this, comment.getCreated()));
			mapList.add(map);
		}

		lvSpotComments.setAdapter(new SimpleAdapter(this, mapList, android.R.layout.two_line_list_item, new String[] {"comment", "detail"}, new int[] {android.R.id.text1, android.R.id.text2}));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on comments by other redditors do nothing.
		SpotComment c = comments.get(position);
		if (redditor == c.getRedditor()) {
			Intent i = new Intent(this, CommentActivity.class);
			i.putExtra("spot", spot);
			i.putExtra("comment", c);
			startActivity(i);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Final so that the dialog callback can still reach it after this method returns.
		final SpotComment comment = comments.get(position);

		if (redditor == comment.getRedditor()) {
			confirmDialog(R.string.confirm_spot_comment_delete, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					setProgressDialog(null, null, true);
					new DeleteSpotCommentTask(SpotCommentsActivity.this, SpotCommentsActivity.this).execute(comment);
				}
			});
		}

		// Returns true even when nothing happens, which consumes the long press so the tap handler
		// does not also fire.
		return true;
	}

	@Override
	public void handleDrariVanResponse(DrariVanResponse response) {
		super.handleDrariVanResponse(response);

		if (response.getStatus().equals("ok")) {
			if (response instanceof GetSpotCommentsResponse) {
				GetSpotCommentsResponse res = (GetSpotCommentsResponse) response;
				setSpotComments(res.getData());
			} else {
				// The only other request this screen sends is the delete. Reloading redraws the
				// list without the deleted comment, and the dialog opened for the delete stays up
				// until setSpotComments closes it.
				new GetSpotCommentsTask(this, this).execute(spot.getId());
			}
		}
	}
}
