/*
 * Holds the client's process-wide state and helpers: one lazily created instance that builds the
 * GlobalController from a Device, an AppController, a WebService and a CEODatabase, plus a Worker
 * queue for heavy jobs. File helpers turn bare names into paths in one folder on external storage
 * through getPicturePath, which moveFile and deleteFile reuse. decodeFile loads an image
 * downsampled by a power of two. addToCalendar chains two dialogs, calendar then reminder time,
 * writes an event and a reminder to the calendar provider, and hands their URIs to the database
 * thread; the showCal methods report the outcome on the context from getContext.
 */
package com.bradetia.AMDRT.client;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;

import com.bradetia.AMDRT.client.service.CEODatabase;
import com.bradetia.AMDRT.client.service.WebService;
import com.bradetia.IMDRT.GlobalController;
import com.bradetia.IMDRT.Worker;
import com.bradetia.IMDRT.iservice.IWebService;

import java.io.File;
import java.io.FileInputStream;

public class AppGlobal {

	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static AppGlobal instance = null;
	public GlobalController GC;
	private CEODatabase database;
	private IWebService webService;
	private Device device = new Device();
	private AppController appController = new AppController();
	
	/**
	 * One named worker thread queue; postHBRunnable is the way work is added to it.
	 */
	public Worker heavy = new Worker("AppGlobal-Heavy");
	
	public void postHBRunnable(Runnable r)
	{
		if(heavy != null){
			heavy.addToQueue(r);
		}
	}
	
	public static AppGlobal getInstance() {
		if (instance == null) {
			instance = new AppGlobal();
		}
		return instance;
	}

	/**
	 * Set by Launcher.appStart to that activity; while it is null, getContext falls back to
	 * TheApp's context.
	 */
	Context con;

	public void setContext(Context con) {
		this.con = con;
	}

	public Context getContext() {
		if (con != null) {
			return con;
		}
		// The fallback may itself be null; the second message only logs that case, and the null is
		// still returned.
		System.out.println("aaaaa-----====>  returning TheApp.getInstance().getContext()");
		if(TheApp.getInstance().getContext() == null)
		{
			System.out.println("aaaaa-----====>  BUT TheApp.getInstance().getContext() == NULL!");			
		}
		return TheApp.getInstance().getContext();
	}

	boolean realWS = true;

	/**
	 * Field initializers, including realWS, device and appController, run before this body, so all
	 * of them are set when GC is built; realWS is true here, so GC gets a real WebService.
	 */
	private AppGlobal() {
		if (realWS) {
			webService = new WebService();
		}
		database = new CEODatabase();
		GC = new GlobalController(device, appController, webService, database);
	}

	/**
	 * Returns "<external storage>/.MDRT_TOT_Data/<filename>" only when the state is MEDIA_MOUNTED,
	 * else null; in the read-only state the readonly argument does not change that outcome.
	 */
	public String getPicturePath(String filename, boolean readonly) {
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
			System.out.println("getPicturePath: storage is readonly");
		} else {
			// Something else is wrong. It may be one of many other states, but all we need to know
			// is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
			System.out.println("getPicturePath: storage is not available");
		}

		if (mExternalStorageAvailable && mExternalStorageWriteable && (mExternalStorageWriteable || readonly)) {
			File aPrivateExternalStorageDir = Environment.getExternalStorageDirectory();
			File folder = new File(aPrivateExternalStorageDir, ".MDRT_TOT_Data/");
			// Creates the folder and any parents when missing, so callers can write straight to
			// the returned path.
			folder.mkdirs();
			// The folder's string form has no trailing slash, so "/" is added before the name.
			return folder + "/" + filename;
		} else {
			return null;
		}
	}

	/**
	 * Each boolean says whether its name is already a full path; otherwise the name is placed in
	 * the picture folder, e.g. moveFile("a.jpg", false, "/x/b.jpg", true) moves the folder's a.jpg
	 * to /x/b.jpg. Returns false when storage is unavailable, when renameTo returns false, or when
	 * it throws.
	 */
	public boolean moveFile(String fileOld, boolean oldFileFull, String fileNew, boolean newFileFull) {
		boolean result;
		String old = (oldFileFull) ? (fileOld) : (AppGlobal.getInstance().getPicturePath(fileOld, false));
		String newF = (newFileFull) ? (fileNew) : (AppGlobal.getInstance().getPicturePath(fileNew, false));
		if (old == null || newF == null) {
			System.out.println("Renaming file: storage is not available or readonly");
			return false;
		} else {
			File fileTmp = new File(old);
			File fileTmp2 = new File(newF);
			try {
				// File.renameTo usually reports failure by returning false rather than throwing,
				// so that case is logged here and passed back as the result.
				result = fileTmp.renameTo(fileTmp2);
				if (!result) {
					System.out.println("Renaming file: " + old + " to " + newF + " NOT!!!");
				}
			}
			catch (Exception e)
			{
				System.out.println("Renaming file: " + old + " to " + newF + " failed: " + e.getMessage());
				return false;
			}
		}
		return result;
	}

	/**
	 * Resolves the name the same way as moveFile; returns false when storage is unavailable or
	 * File.delete fails, for example when the file does not exist.
	 */
	public boolean deleteFile(String file, boolean fileFull)
	{
		boolean result = false;
		String old = (fileFull) ? (file) : (AppGlobal.getInstance().getPicturePath(file, false));
		if (old == null) {
			System.out.println("Deleting file: storage is not available or readonly");
		} else {
			File fileTmp = new File(old);
			result = fileTmp.delete();
			if (!result) {
				System.out.println("Deleting file: " + old + " was NOT deleted");
			}
		}
		return result;
	}

	/**
	 * Reads the image twice: first only its size, then the pixels at the chosen sample size.
	 * Returns null on any exception or when the file cannot be decoded.
	 */
	public Bitmap decodeFile(File f, int IMAGE_MAX_SIZE) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Only width and height are filled into o; no pixel memory is allocated in this pass.
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// Picks the power of two nearest, on a log scale, to the shrink ratio: limit 1024
				// and a 4000-pixel side give 0.256, log base 0.5 about 1.97, rounded to 2, so
				// scale 4 and about 1000 pixels. Rounding down can leave the result above the
				// limit: a 2500 side gives 1.29, scale 2, 1250 pixels.
				scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// A fresh stream is needed because the bounds pass already read and closed the first
			// one.
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * Shows a calendar chooser, skipped when there is one calendar, then a reminder-time chooser;
	 * picking a time deletes the entry named by oldID, inserts the new event and reminder, and
	 * stores their URIs for sessionID. Failures to reach a calendar provider show the error
	 * dialog.
	 */
	public static void addToCalendar(final Context ctx, final String title, final long dtstart, final long dtend, final String location, final String oldID, final int sessionID) {
		try {
			final ContentResolver cr = ctx.getContentResolver();
			Cursor cursor = null;
			Uri calendars = null;
			if (true) {
				calendars = Uri.parse("content://com.android.calendar/calendars");
				try {
					// An exception leaves cursor null, which sends control to the legacy provider
					// below.
					cursor = cr.query(calendars, new String[] { BaseColumns._ID, "displayname" }, null, null, null);
				} catch (Exception e) {
				}
			}
			// fall back to the legacy calendar provider
			if (cursor == null) {
				calendars = Uri.parse("content://calendar/calendars");
				try {
					cursor = cr.query(calendars, new String[] { BaseColumns._ID, "displayname" }, null, null, null);
				} catch (Exception e) {

				}
			}

			if (cursor == null) {
				showCalError();
				return;
			}

			// Parallel arrays: entry i of the names is entry i of the minutes, so choice 2 means a
			// 30-minute reminder.
			final String[] remBeforeNames = new String[] { "60min", "45min", "30min", "15min" };
			final int[] remBefore = new int[] { 60, 45, 30, 15 };

			final String[] calNames = new String[cursor.getCount()];
			final int[] calIds = new int[cursor.getCount()];
			// A mutable holder, because the chooser listener must write the chosen id and the
			// reminder listener must read it, and captured locals must be final.
			final CalIdSelected calIdObj = new CalIdSelected();

			final AlertDialog.Builder builderR = new AlertDialog.Builder(ctx);
			builderR.setTitle("Remind Before:");
			builderR.setSingleChoiceItems(remBeforeNames, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int which) {

					ContentValues cv = new ContentValues();
					// calIdObj.id is set before this dialog is shown, either by the calendar
					// chooser or by the single-calendar branch below.
					cv.put("calendar_id", calIdObj.id);
					cv.put("title", title);
					cv.put("dtstart", dtstart);
					cv.put("hasAlarm", 1);
					cv.put("dtend", dtend);
					cv.put("eventLocation", location);

					// oldID holds "eventUri|reminderUri" of a previously created entry
					try {
						// A null oldID, or one without a '|' part, throws inside these blocks and
						// is ignored, so a first-time add simply skips the deletions.
						Uri oldDD = Uri.parse(oldID.split("\\|")[0]);
						cr.delete(oldDD, null, null);
					} catch (Exception e) {
					}
					try {
						Uri oldRR = Uri.parse(oldID.split("\\|")[1]);
						cr.delete(oldRR, null, null);
					} catch (Exception e) {
					}

					boolean ok = false;
					String newId = "";

					Uri newEvent = null;
					try {
						// If the newer provider throws or returns null, getPath throws too and the
						// legacy provider is tried; ok becomes true only once a path is built.
						newEvent = cr.insert(Uri.parse("content://com.android.calendar/events"), cv);
						// newId uses the same "eventUri|reminderUri" shape that the deletion steps
						// above split on.
						newId = "content://com.android.calendar" + newEvent.getPath();
						ok = true;
					} catch (Exception e) {
						try {
							newEvent = cr.insert(Uri.parse("content://calendar/events"), cv);
							newId = "content://calendar" + newEvent.getPath();
							ok = true;
						} catch (Exception e1) {
						}
					}
					if (newEvent != null) {
						// The event's id is the last segment of its URI; method 1 with the chosen
						// minutes forms the reminder row.
						long id = Long.parseLong(newEvent.getLastPathSegment());
						ContentValues values = new ContentValues();
						values.put("event_id", id);
						values.put("method", 1);
						values.put("minutes", remBefore[which]);
						Uri newReminder = null;
						try {
							newReminder = cr.insert(Uri.parse("content://com.android.calendar/reminders"), values);
							newId += "|" + "content://com.android.calendar" + newReminder.getPath();
						} catch (Exception e) {
							try {
								newReminder = cr.insert(Uri.parse("content://calendar/reminders"), values);
								newId += "|" + "content://calendar" + newReminder.getPath();
							} catch (Exception e1) {
							}
						}
					}

					// ok depends only on the event insert, so a failed reminder still counts as
					// success and newId then holds only the event URI.
					if (ok) {
						final String newUriID = newId;
						// The database write is posted to AppController's DB queue, while the
						// button update and confirmation run on the current thread.
						AppGlobal.getInstance().GC.getAppController().postDBRunnable(new Runnable() {
							public void run() {
								AppGlobal.getInstance().GC.getDBHelper().postSessionCalEventAdd(sessionID, newUriID);
							}
						});
						AppGlobal.getInstance().GC.updateAddSession2CalButton(sessionID, true);
						showCalOK();
					} else {
						showCalError();
					}
					dialog.cancel();
				}
			});

			AlertDialog.Builder builder2 = new AlertDialog.Builder(ctx);
			builder2.setTitle("Choose Calendar");
			builder2.setSingleChoiceItems(calNames, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int which) {
					// which indexes calIds in the same cursor order used to fill calNames.
					calIdObj.id = calIds[which];
					builderR.create().show();
					dialog.cancel();
				}
			});
			// Copies (id, name) pairs row by row; both arrays are sized from getCount, so the loop
			// stops at the last row. The arrays are filled before either dialog is shown.
			if (cursor.moveToFirst()) {
				for (int i = 0; i < calNames.length; i++) {
					calIds[i] = cursor.getInt(0);
					calNames[i] = cursor.getString(1);
					cursor.moveToNext();
				}
				// With a single calendar, its id is used directly and only the reminder dialog
				// appears.
				if (calNames.length > 1) {
					builder2.create().show();
				} else {
					calIdObj.id = calIds[0];
					builderR.create().show();
				}
			} else {
				// An empty cursor means no calendars are registered.
				showCalNo();
			}
			cursor.close();
		} catch (Exception e) {

			// Any other failure is logged and reported with the error dialog.
			System.out.println("CALENDAR: " + e.getMessage() + " | " + e.toString());
			showCalError();
		}
	}

	/**
	 * These dialogs are built on getContext() rather than the ctx passed to addToCalendar.
	 */
	public static void showCalError() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(AppGlobal.getInstance().getContext());
		builder.setMessage("An error occured during accessing calendars...").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public static void showCalNo() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(AppGlobal.getInstance().getContext());
		builder.setMessage("You do not have any registered calendars.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	public static void showCalOK() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(AppGlobal.getInstance().getContext());
		builder.setMessage("Reminder created.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shared between the calendar chooser and the reminder listener; id holds the chosen
	 * calendar's _ID.
	 */
	public static class CalIdSelected {
		public int id;
	}

}
