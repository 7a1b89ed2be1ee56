/*
 * Signs a user in, online through ValidateUser on a worker thread or offline against the locally
 * stored User record, and then opens MainActivity. LightDBHelper holds the remembered mail,
 * password, remember and auto-login flags and the device id. onCreate restores these and can start
 * a login by itself. LoginThread does the network call off the UI thread and posts the result back
 * through a Handler that was made on the UI thread. After a successful login, sendLocalInfo
 * uploads stored course time nodes. A result of 6 starts updateLoginThread, which opens
 * MainActivity only when the status update returns "1".
 */
package cc.jalnotra.jy365.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.appinterface.ValidateUser;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.db.dao.UserDao;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.xj.R;

import java.util.List;

public class LoginActivity extends BaseActivity {
	private ImageView mRememberPwIv;
	private Button mLoginButton;
	private Button mRegisterButton;
	private EditText mMailEt;
	private EditText mPwEt;
	/**
	 * Flipped by the switch image and saved when an online login starts. autoLogin is only read
	 * back from LightDBHelper here and is never changed.
	 */
	private boolean rememberPw;
	private boolean autoLogin;
	private UserDao userDao;
	private PathInfoDao pathInfoDao;
	private ProgressDialog progressDialog;
	private UserAllInfoApplication userAllInfoApplication;
	String imei;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		userAllInfoApplication = (UserAllInfoApplication) getApplication();
		mLoginButton = (Button) findViewById(R.id.login_bt);
		mRegisterButton = (Button) findViewById(R.id.register_bt);
		mRememberPwIv = (ImageView) findViewById(R.id.rememberpw_iv);
		mMailEt = (EditText) findViewById(R.id.mail_et);
		mPwEt = (EditText) findViewById(R.id.password_et);
		// Built once and reused: each LoginThread constructor shows it, and the result Runnable
		// dismisses it.
		progressDialog = new ProgressDialog(LoginActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setTitle("正在登录.....");
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tm.getSubscriberId();
		imei = tm.getDeviceId();
		// The device id is stored so that ValidateUser and UpdateLoginStatus can later read it
		// back through getImei.
		LightDBHelper.setImei(this, imei);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A status greater than zero means a network is available. Otherwise the
				// credentials are checked against the local user table.
				if (NetworkStatus.getNetWorkStatus(LoginActivity.this) > 0) {
					if (mMailEt.getText() == null
							|| mMailEt.getText().toString().equals("")
							|| mPwEt.getText() == null
							|| mPwEt.getText().toString().equals("")) {
						Toast.makeText(LoginActivity.this,
								getString(R.string.notnull), Toast.LENGTH_SHORT)
								.show();
					} else {
						// The flags are saved only when an online login actually starts, that is,
						// when both fields are non-empty.
						LightDBHelper.setUserIsRememberPw(LoginActivity.this,
								rememberPw);
						LightDBHelper.setUserIsAutoLogin(LoginActivity.this,
								autoLogin);
						// The constructor runs here on the UI thread: it saves the typed mail and
						// password, shows the dialog and disables the button before start() hands
						// the network call to the worker.
						new LoginThread(mMailEt.getText().toString(), mPwEt
								.getText().toString()).start();
					}

				} else {
					// offline: check against the locally stored user
					int i = checkLogin(mMailEt.getText().toString(), mPwEt
							.getText().toString());
					// Mail and password are stored whatever the outcome of the offline check.
					LightDBHelper.setUserMail(LoginActivity.this,
							mMailEt.getText().toString());
					LightDBHelper.setUserPassword(LoginActivity.this, mPwEt
							.getText().toString());
					// checkLogin returns 1 for a match, 2 when the stored record has no password,
					// and 3 for a mismatch.
					if (i == 0) {

						Toast.makeText(LoginActivity.this, R.string.loginerror,
								Toast.LENGTH_SHORT).show();
					} else if (i == 1) {
						userAllInfoApplication.globalUserId = mMailEt.getText().toString();
						startActivity(MainActivity.class);
						finish();
					} else if (i == 2) {
						Toast.makeText(LoginActivity.this,
								R.string.usernamenotfind, Toast.LENGTH_SHORT)
								.show();
					} else if (i == 3) {
						Toast.makeText(LoginActivity.this,
								R.string.passworderror, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
		mRememberPwIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rememberPw == true) {
					rememberPw = false;
					mRememberPwIv.setImageResource(R.drawable.switchclose);
				} else {
					rememberPw = true;
					mRememberPwIv.setImageResource(R.drawable.switchopen);
				}
			}
		});
		mRegisterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);

			}
		});
		// Restored after the listeners are set. The fields are prefilled only when remembering is
		// on, and null values leave them empty.
		rememberPw = LightDBHelper.getUserIsRememberPw(this);
		autoLogin = LightDBHelper.getUserIsAutoLogin(this);
		if (rememberPw == true) {
			mRememberPwIv.setImageResource(R.drawable.switchopen);
			String mail = LightDBHelper.getUserMail(this);
			String password = LightDBHelper.getUserPassword(this);
			if (mail != null) {
				mMailEt.setText(mail);
				mMailEt.setSelection(mail.length());
			}
			if (password != null) {
				mPwEt.setText(password);
				mPwEt.setSelection(password.length());
			}
		}
		// Auto-login fires only when both flags are set and uses whatever text was restored into
		// the fields.
		if (rememberPw == true && autoLogin == true) {
			new LoginThread(mMailEt.getText().toString(), mPwEt.getText()
					.toString()).start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Looks up the stored User by id and compares passwords. For example, stored "abc" and input
	 * "abc" give 1, input "abd" gives 3, and a record with a null password gives 2.
	 */
	private int checkLogin(String userId, String password) {
		userDao = new UserDao(this);
		User user = userDao.findUserByName(userId);
		int i = 0;
		if (user.getPassword() != null) {
			if (user.getPassword().equals(password)) {
				i = 1;
			} else {
				i = 3;
			}
		} else {
			i = 2;
		}
		return i;
	}

	/**
	 * Inserts a record only when the found user has no password or an empty one, so an existing
	 * local user is not added twice. The stored password is what a later offline checkLogin
	 * compares against.
	 */
	private void addUser(String userid, String password) {
		userDao = new UserDao(this);
		User user = userDao.findUserByName(userid);
		if (user.getPassword() == null || user.getPassword().equals("")) {
			user.setUserid(userid);
			user.setPassword(password);
			userDao.addUser(user);
		}
	}

	class LoginThread extends Thread {
		String userId;
		String password;
		private int result = -1;
		/**
		 * Created in the constructor, which runs on the UI thread, so the Runnable posted from
		 * run() executes on the UI thread.
		 */
		private Handler handler = new Handler();

		public LoginThread(String userId, String password) {
			this.userId = userId;
			this.password = password;
			LightDBHelper.setUserMail(LoginActivity.this, mMailEt.getText()
					.toString());
			LightDBHelper.setUserPassword(LoginActivity.this, mPwEt.getText()
					.toString());
			progressDialog.show();
			mLoginButton.setClickable(false);
			mLoginButton.setSelected(true);
		}

		@Override
		public void run() {
			userAllInfoApplication.setUserid(userId);
			result = new ValidateUser(userId, password,LightDBHelper.getImei(LoginActivity.this)).connect();
			System.out.println("iwehi="+result);
			System.out.println("userId="+userId);
			System.out.println("LightDBHelper.getImei(LoginActivity.this)="+LightDBHelper.getImei(LoginActivity.this));
			// Server codes: 1 success, 2 wrong password, 3 username error, 4 user not found, 6
			// handled by a status update. Any other value shows the generic login error.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (result == 1) {
						userAllInfoApplication.globalUserId = userId;
						// The upload runs on its own thread and keeps going after this activity
						// finishes.
						new sendLocalInfo().start();
						addUser(userId, password);
						startActivity(MainActivity.class);
						finish();
					} else if (result == 2) {
						Toast.makeText(LoginActivity.this,
								R.string.passworderror, Toast.LENGTH_SHORT)
								.show();
					} else if (result == 3) {
						Toast.makeText(LoginActivity.this,
								R.string.usernameerror, Toast.LENGTH_SHORT)
								.show();
					} else if (result == 4) {
						Toast.makeText(LoginActivity.this,
								R.string.usernamenotfind, Toast.LENGTH_SHORT)
								.show();
					}else if (result == 6) {						
						// With result 6, the activity stays open until updateLoginThread gets "1"
						// back.
						addUser(userId, password);
						new updateLoginThread().start();
						new sendLocalInfo().start();
					} else {
						Toast.makeText(LoginActivity.this,
								R.string.loginerror, Toast.LENGTH_SHORT).show();
					}
					// Runs for every result, so the button is re-enabled even after success or
					// failure.
					progressDialog.dismiss();
					mLoginButton.setClickable(true);
					mLoginButton.setSelected(false);
				}

			});
		}
	}

	/**
	 * Goes through every stored PathInfo and keeps those whose user id equals the saved mail and
	 * whose state is not 2. For each one it fetches course info and uploads the time node. State 2
	 * marks an uploaded node, so it is skipped next time.
	 */
	class sendLocalInfo extends Thread {
		@Override
		public void run() {
			pathInfoDao = new PathInfoDao(LoginActivity.this);
			List<PathInfo> list = pathInfoDao.listPathInfo();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getUserId()
						.equals(LightDBHelper.getUserMail(LoginActivity.this))) {
					if (list.get(i).getState() != 2) {
						new GetUserCosureInfo(
								LightDBHelper.getUserMail(LoginActivity.this),
								list.get(i).getCourseId()).connect();
                         String	upLoadTimeNode=	new UploadTimeNode(list.get(i).getUserId(), list.get(i).getCourseId(), list.get(i).getTimeNode()).connect();
                         // the response starts with the status before the first comma
                         String  result="";
                         // The status is the text before the first comma: "true,abc" gives "true"
                         // and marks the node. With no comma, indexOf returns -1, the loop never
                         // runs, and the result stays "".
                         int j=upLoadTimeNode.indexOf(",");
                         for(int k=0;k<j;k++){
                        	 char s=upLoadTimeNode.charAt(k);
                        	 result+=s;
                         }
                         if(result.equals("true")){
                        	 PathInfo pathInfo=list.get(i);
                        	 pathInfo.setState(2);
                        	 pathInfoDao.update(pathInfo);
                         }
					}
				}
			}
			super.run();
		}
	}

	/**
	 * Reports login status "1" for the saved mail and device id. Only a reply of "1" sets
	 * globalUserId and opens MainActivity.
	 */
	class updateLoginThread extends Thread {
		@Override
		public void run() {
			String resultCode = new UpdateLoginStatus(
					LightDBHelper.getUserMail(LoginActivity.this), "1",
					LightDBHelper.getImei(LoginActivity.this)).connect();
			if (resultCode.equals("1")) {
				userAllInfoApplication.globalUserId = LightDBHelper.getUserMail(LoginActivity.this);
				startActivity(MainActivity.class);
				finish();
			}
			super.run();
		}
	}
}
