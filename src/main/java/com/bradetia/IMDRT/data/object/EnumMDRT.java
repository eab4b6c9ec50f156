/*
 * Groups integer codes for platforms, comment targets, session types, partner tiers, person roles
 * and event info menu items as constants in nested classes. Comment-target codes are checked
 * against the CommentOnWhats array.
 */
package com.bradetia.IMDRT.data.object;

public class EnumMDRT {

	public class Platforms
	{
		public static final int iPhone = 1;
		public static final int iPad = 2;
		public static final int Android = 3;
		public static final int BlackBerry = 4;
	}
	
	public class CommentOnWhat
	{
		public static final int Event = 1;
		public static final int Session = 2;
		public static final int Speaker = 3;
		public static final int Partner = 4;
	}
	
	public class SessionTypes
	{
		public static final int Regular = 0;
		public static final int Special = 1;
		public static final int My = 2;
		public static final int cZ = 3;
		/**
		 * All is -1, so it cannot collide with the non-negative type codes above it.
		 */
		public static final int All = -1;
	}
	
	public class PartnerStatus
	{
		public static final int Platinum = 10;
		public static final int Gold = 20;
		public static final int GoldPlius = 15;
		public static final int Silver = 30;
		public static final int Bronze = 40;
		public static final int Media = 50;
		public static final int Basic = 60;
		public static final int BasicPlus = 70;
	}
	
	public class PersonAs
	{
		public static final int SessionSpeaker = 0;
		public static final int MeetingSpeaker = 1;
		public static final int Exhibitor = 2;
	}
	
	public static class EventInfoMenuItemTypes
	{
		public static final int GenInfoes = 1;
		public static final int Plans = 4;
		public static final int SpecSessions = 5;
	}
	
	/**
	 * Lists the four CommentOnWhat codes, and isCommentOnWhatValid accepts only values found here,
	 * so a new target code has to be added both in CommentOnWhat and in this array.
	 */
	public static int[] CommentOnWhats = {CommentOnWhat.Event, CommentOnWhat.Session, CommentOnWhat.Speaker, CommentOnWhat.Partner};
	
	/**
	 * Scans CommentOnWhats in order and stops at the first match. For example, 3 matches Speaker
	 * and returns true, while 0 or 5 check all four entries and return false.
	 */
	public static boolean isCommentOnWhatValid(int value)
	{
		boolean tmp = false;
		for(int i = 0; i < CommentOnWhats.length; i++)
		{
			if(CommentOnWhats[i] == value)
			{
				tmp = true;
				break;
			}
		}
		return(tmp);
	}
	
}
