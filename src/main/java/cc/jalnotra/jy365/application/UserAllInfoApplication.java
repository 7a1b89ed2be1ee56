/*
 * Keeps process-wide session state for the app's screens: the signed-in user's id, name and
 * password, lists of courses, channels, articles, user courses and areas, credit strings, and
 * flags that steer which channels a screen lists. Screens reach the single object by casting
 * getActivity().getApplication(), as CourseLibraryFragment does, or through the static
 * getInstance(). onCreate stores the instance and starts crash reporting. Fields are plain and
 * unsynchronized, and the lists start null until some screen sets them, so readers must handle
 * lists that were never filled.
 */
package cc.jalnotra.jy365.application;

import android.app.Application;

import cc.jalnotra.jy365.data.AreaInfo;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class UserAllInfoApplication extends Application {

	private static final String NAME = "UserAllInfoApplication";

	private static UserAllInfoApplication app;

	private int number=0;

	public boolean isQingqiu = false;
	public String  globalUserId = "";
	/** The signed-in user's password for this run; the settings keep it only while remember-password is on. */
	public String password;
	private String userid;
	private String username;
	private List<CourseInfo> mCourseInfoList;

	private List<ChannelInfo> mCourseChannelList; 

	private List<ArticleInfo> mArticleInfoList;

	private List<UserCourseInfo> mALLUserCourseInfo;

	private List<UserCourseInfo> mUserCourseInfoList;

	private List selectIndexList;

	private UserCourseInfo userCourseInfo;

	/**
	 * Channel id that CourseLibraryFragment looks up in the fetched channel list; with infoState 1
	 * it lists that channel together with its siblings.
	 */
	private Integer channelID=0;

	/**
	 * When 1, the course library opens on the siblings of the channelID channel; any other value,
	 * including the default 0, opens on the top-level channels, those with parent id 0.
	 */
	private Integer infoState=0;

	private String needCredit;
	private String totalCredit;

	List<AreaInfo> areaInfoList;
		/**
	 * @return the areaInfoList
	 */
	public List<AreaInfo> getAreaInfoList() {
		return areaInfoList;
	}

	/**
	 * @param areaInfoList the areaInfoList to set
	 */
	public void setAreaInfoList(List<AreaInfo> areaInfoList) {
		this.areaInfoList = areaInfoList;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Each setter here gets the field's own current value, so these calls leave every field as
		// its initializer left it.
		setNeedCredit(needCredit);
	    setTotalCredit(totalCredit);
		setmCourseInfoList(mCourseInfoList);
		setmALLUserCourseInfo(mALLUserCourseInfo);
		setmUserCourseInfoList(mUserCourseInfoList);
		setmArticleInfoList(mArticleInfoList);
		setmCourseChannelList(mCourseChannelList);
		setNumber(number);
		setUserid(userid);
		setSelectIndexList(selectIndexList);
		setUserCourseInfo(userCourseInfo);
		setChannelID(channelID);
		setInfoState(infoState);
		// getInstance returns null until this assignment runs.
		instance=this;
		// Crash reporting starts only after the instance is stored, and it is given the
		// application context rather than an activity.
		CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);  //设置后台异常捕获
	}
	 public static UserAllInfoApplication getInstance() { 
		 
	        return instance; 
	    } 
	 
	 private static  UserAllInfoApplication instance;

	public Integer  getInfoState() {
		return infoState;
	}

	public void setInfoState(Integer infoState) {
		this.infoState = infoState;
	}

	public Integer  getChannelID() {
		return channelID;
	}

	public void setChannelID(Integer channelID) {
		this.channelID = channelID;
	}

	public UserCourseInfo getUserCourseInfo() {
		return userCourseInfo;
	}

	public void setUserCourseInfo(UserCourseInfo userCourseInfo) {
		this.userCourseInfo = userCourseInfo;
	}

	/**
	 * Raw List: no element type is fixed here, so readers get Object elements.
	 */
	public List getSelectIndexList() {
		return selectIndexList;
	}

	public void setSelectIndexList(List selectIndexList) {
		this.selectIndexList = selectIndexList;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}


	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
	
	public List<ChannelInfo> getmCourseChannelList() {
		return mCourseChannelList;
	}



	public void setmCourseChannelList(List<ChannelInfo> mCourseChannelList) {
		this.mCourseChannelList = mCourseChannelList;
	}



	public List<ArticleInfo> getmArticleInfoList() {
		return mArticleInfoList;
	}



	public void setmArticleInfoList(List<ArticleInfo> mArticleInfoList) {
		this.mArticleInfoList = mArticleInfoList;
	}



	public List<UserCourseInfo> getmALLUserCourseInfo() {
		return mALLUserCourseInfo;
	}



	public void setmALLUserCourseInfo(List<UserCourseInfo> mALLUserCourseInfo) {
		this.mALLUserCourseInfo = mALLUserCourseInfo;
	}



	public List<UserCourseInfo> getmUserCourseInfoList() {
		return mUserCourseInfoList;
	}



	public void setmUserCourseInfoList(List<UserCourseInfo> mUserCourseInfoList) {
		this.mUserCourseInfoList = mUserCourseInfoList;
	}

	public String getNeedCredit() {
		return needCredit;
	}

	public void setNeedCredit(String needCredit) {
		this.needCredit = needCredit;
	}

	public String getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(String totalCredit) {
		this.totalCredit = totalCredit;
	}

	public List<CourseInfo> getmCourseInfoList() {
		return mCourseInfoList;
	}

	public void setmCourseInfoList(List<CourseInfo> mCourseInfoList) {
		this.mCourseInfoList = mCourseInfoList;
	}
	
}
