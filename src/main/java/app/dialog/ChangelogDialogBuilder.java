/*
 * Shows the app's changelog and tracks the newest release the user has acknowledged. The
 * constructor loads the release resources newest first. shouldShow compares the newest number with
 * the stored one, and createDialog builds the text and buttons. The OK listener calls
 * onDialogClick to store the newest number. Once a dialog is built, full is set, so the "More"
 * dialog lists every release.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import si.melnerix.patlink.R;

/**
 * Builds the changelog dialog from the releases in res/values/changelog.xml, newest first, and
 * remembers the newest release the user has seen in "PATLinkVersionPref".
 */
public class ChangelogDialogBuilder {

	/**
	 * Its own key: the "87" key in the same file is the upgrade marker firstRunSetup writes before
	 * this builder is asked, so sharing it would hide a new release.
	 */
	private static final String SEEN_RELEASE_KEY = "changelog_seen_release";

	final Activity activity;
	final SharedPreferences prefs;
	final List<RankedItem> releases = new ArrayList<RankedItem>();
	/**
	 * Set once a dialog has been built, so the "More" button (ShowDialogListener) gets every
	 * release instead of only the unseen ones.
	 */
	boolean full = false;

	public ChangelogDialogBuilder(Activity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences("PATLinkVersionPref", Context.MODE_PRIVATE);

		Resources res = activity.getResources();
		int[] numbers = res.getIntArray(R.array.changelog_releases);
		String[] names = res.getStringArray(R.array.changelog_names);
		String[] changes = res.getStringArray(R.array.changelog_changes);
		// The three arrays are paired by index; the lines of a release are separated by "\n".
		for (int i = 0; i < numbers.length; i++) {
			releases.add(new RankedItem(numbers[i], names[i], Arrays.asList(changes[i].split("\n"))));
		}
		// getNewestRelease takes index 0, so this sort must leave the highest release number
		// first.
		Collections.sort(releases, new ReverseIntComparator(this));
	}

	private int getNewestRelease() {
		// With an empty release array this get(0) throws, so shouldShow needs at least one
		// release.
		return releases.get(0).priority;
	}

	private int getSeenRelease() {
		// 0 until onDialogClick first stores a value, so any positive release number shows the
		// dialog on first start.
		return prefs.getInt(SEEN_RELEASE_KEY, 0);
	}

	/**
	 * True when the newest release is newer than the one last seen.
	 */
	public boolean shouldShow() {
		return getNewestRelease() > getSeenRelease();
	}

	/**
	 * The first dialog lists the releases not seen yet (at least the newest one) and offers "More"
	 * when older ones were left out; OK remembers the newest release as seen.
	 */
	public AlertDialog createDialog() {
		int seen = getSeenRelease();
		StringBuilder text = new StringBuilder();
		boolean more = false;

		for (RankedItem release : releases) {
			// Example: releases 5, 4, 3 with 4 seen: 5 is written, then 4 <= 4 stops the loop and
			// sets more. The text.length() test keeps the newest release even when it was already
			// seen.
			if (!full && text.length() > 0 && release.priority <= seen) {
				more = true;
				break;
			}
			if (text.length() > 0) {
				text.append("\n");
			}
			text.append(release.label).append("\n");
			for (Object line : release.items) {
				text.append("- ").append(line).append("\n");
			}
		}
		// From here on, this builder and every later dialog it makes list all releases.
		full = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.changelog_dialog_title);
		builder.setMessage(text.toString());
		builder.setPositiveButton(android.R.string.ok, new ChangelogOkListener(this));
		if (more) {
			builder.setNeutralButton(R.string.changelog_dialog_more, new ShowDialogListener(this));
		}
		return builder.create();
	}

	/**
	 * Remembers the newest release as seen, so shouldShow() is false until a newer one is added.
	 */
	public void onDialogClick() {
		prefs.edit().putInt(SEEN_RELEASE_KEY, getNewestRelease()).commit();
	}
}
