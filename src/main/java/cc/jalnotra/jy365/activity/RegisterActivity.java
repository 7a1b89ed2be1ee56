/*
 * Registers an account from a phone number, an optional ID card number, a password and a user
 * group chosen from a three-level picker. The picker is built from the location.json asset. Input
 * is checked locally, then CheckThread calls GetCreateAccount off the UI thread and sends the
 * reply to mHandler, which shows a message or opens MainActivity. getAreaListRequest fills
 * parallel AreaInfo and name lists that share picker indices. The picker's selection listener sets
 * groupId, which is the group value sent.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.GetCreateAccount;
import cc.jalnotra.jy365.data.AreaInfo;
import cc.jalnotra.jy365.data.ProvinceBean;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.json.GsonFactory;
import cc.jalnotra.jy365.util.JsonFileReader;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.Validator;
import cc.jalnotra.xj.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lvfq.pickerview.OptionsPickerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {
	OptionsPickerView pvOptions;
	private EditText password;
	private EditText username;
	private EditText usercard;
	private Button registerButton;
	private TextView tv_department;
	/**
	 * Stays 0 until a picker selection is made and is sent as its decimal string.
	 */
	int groupId;
	/**
	 * Maps each group name to its id and is filled while the asset is parsed.
	 */
	Map<String, Integer> groupMap=new HashMap<String, Integer>();
	/**
	 * thirdList.get(i).get(j).get(k) is the AreaInfo whose name sits at
	 * districtList.get(i).get(j).get(k), and likewise for the second and first levels.
	 */
	ArrayList<AreaInfo> firstList = new ArrayList<AreaInfo>();//第一级
	ArrayList<ArrayList<AreaInfo>> secondList = new ArrayList<ArrayList<AreaInfo>>();//第二级
	ArrayList<ArrayList<ArrayList<AreaInfo>>> thirdList = new ArrayList<ArrayList<ArrayList<AreaInfo>>>();//第三级
	ArrayList<ProvinceBean> provinceBeanList = new ArrayList<ProvinceBean>();
	//转换数据
	ArrayList<ArrayList<String>> cityList = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<ArrayList<String>>> districtList = new ArrayList<ArrayList<ArrayList<String>>>();
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);  
		pvOptions = new OptionsPickerView(this);
		username = (EditText) findViewById(R.id.username_text);
		usercard = (EditText) findViewById(R.id.usercard_text);
		password = (EditText) findViewById(R.id.password_text);
		registerButton = (Button) findViewById(R.id.register_bt);
		tv_department = (TextView) findViewById(R.id.tv_department);
		// Built before the click listener is set, so the picker already has data when it is first
		// opened.
		getAreaListRequest();
		tv_department.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pvOptions.show();	
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (password.getText() == null
						|| password.getText().toString().equals("")
						|| username.getText() == null
						|| username.getText().toString().equals("")) {
					Toast.makeText(RegisterActivity.this, "请完善注册信息", Toast.LENGTH_LONG).show();
				} else {
					//检测电话
					Boolean isPhone = checkPhone(username.getText().toString());
					//检测身份证号
					String usercard_value = usercard.getText().toString().trim();
					// The ID card number is optional and is validated only when non-empty after
					// trimming.
					if(!TextUtils.isEmpty(usercard_value) ){
						if ( !Validator.isIDCard(usercard_value)) {
							Toast.makeText(RegisterActivity.this, "身份证格式不正确", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					// 检测密码
					final int i = checkPassword(password.getText().toString());
					if (isPhone) {
						if (i > 0) {
							Toast.makeText(RegisterActivity.this, "密码不能使用汉字",Toast.LENGTH_SHORT).show();
						} else {
							if (NetworkStatus
									.getNetWorkStatus(RegisterActivity.this) > 0) {
								new CheckThread(username.getText().toString(),
										password.getText().toString(),
										groupId + "",usercard_value).start();
							}else{
								Toast.makeText(RegisterActivity.this,getString(R.string.no_network), Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Reads the username field itself rather than its argument. The anchored pattern needs a 1
	 * followed by exactly ten digits, so "13800000000" (11 digits) passes and "1380000000" fails.
	 */
	private boolean checkPhone(String phones) {
		Boolean isPhone = false;
		String regExp = "^1[0-9]{10}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(username.getText().toString());
		isPhone = m.find();
		return isPhone;
	}

	/**
	 * The pattern has no groups, so groupCount() is 0 and the inner loop adds 1 per match. The
	 * result is the number of characters from U+4E00 to U+9FA5; for example, "ab中文" gives 2.
	 */
	private int checkPassword(String password) {
		int count = 0;
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(password);
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count = count + 1;
			}
		}
		return count;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_register, menu);
		return true;
	}

	
	class CheckThread extends Thread {
		private String MobileNo;
		private String PWD;
		private String UserGroup;
		private String IdCard;
		
		

		/**
		 * Mail and password are stored under the same LightDBHelper keys that LoginActivity reads
		 * back, before any network call.
		 */
		public CheckThread(String MobileNo, String PWD, String UserGroup,String IdCard) {
			super();
			LightDBHelper.setUserMail(RegisterActivity.this, MobileNo);
			LightDBHelper.setUserPassword(RegisterActivity.this, PWD);
			this.MobileNo = MobileNo;
			this.PWD = PWD;
			this.UserGroup = UserGroup;
			this.IdCard = IdCard;
		}

		@Override
		public void run() {
			String result = new GetCreateAccount(this.MobileNo, this.PWD,
					this.UserGroup,IdCard).connect();
			// Only what == 1 is handled. The reply string and the group travel in the message's
			// data Bundle.
			Message message = mHandler.obtainMessage();
			message.what = 1;
			Bundle b = message.getData();
			b.putString("result", result);
			b.putString("UserGroup", UserGroup);
			mHandler.sendMessage(message);
			super.run();
		}
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may show toasts and start activities.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle b = msg.getData();
				String result = b.getString("result");
				// Reply codes: "1" success, which opens MainActivity and finishes this screen; "2"
				// phone already registered; "5" ID already registered; "6" ID invalid; "0"
				// failure; "3" verification code error. Other values show nothing.
				if (result.equals("1")) {
					Toast.makeText(RegisterActivity.this, "注册成功！",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else if (result.equals("2")) {
					Toast.makeText(RegisterActivity.this, "该手机号已经注册过！",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("5")) {
					Toast.makeText(RegisterActivity.this, "身份证号已注册过！",
					Toast.LENGTH_SHORT).show();
				} else if (result.equals("6")) {
					Toast.makeText(RegisterActivity.this, "身份证号不合法！",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("0")) {
					Toast.makeText(RegisterActivity.this, "注册失败！",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("3")) {
					Toast.makeText(RegisterActivity.this, "验证码错误！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	/**
	 * 获取省市县地区信息
	 */
	public  void getAreaListRequest( ) {
		firstList.clear();
		secondList.clear();
		thirdList.clear();
		groupMap.clear();
		//传省，市，区县数据
		String province_data_json = JsonFileReader.getJson(this,"location.json");
		Gson gson = GsonFactory.getGsonInstance();
		Type type = new TypeToken<List<AreaInfo>>() {
		}.getType();
		List<AreaInfo> areaInfos = gson.fromJson(province_data_json, type);
		// Entries whose parent PER_USER_GROUP is 0 become the first picker level, kept in file
		// order.
		for (AreaInfo areaInfo : areaInfos) {
			groupMap.put(areaInfo.getUSER_GROUP_NAME(), areaInfo.getUSER_GROUP_ID());
			if (areaInfo.getPER_USER_GROUP() == 0) {
				firstList.add(areaInfo);
				provinceBeanList.add(new ProvinceBean(areaInfo
						.getUSER_GROUP_NAME(), areaInfo.getUSER_GROUP_ID()));
			}
		}
		// For each first-level entry, its children are the entries whose parent equals its id.
		// cityList receives their names at the same indices.
		for (int i = 0; i < firstList.size(); i++) {
			ArrayList<AreaInfo> areaInfoList = new ArrayList<AreaInfo>();
			ArrayList<String> strings=new ArrayList<String>();
			for (int j = 0; j < areaInfos.size(); j++) {
				if (firstList.get(i).getUSER_GROUP_ID() == areaInfos.get(j)
						.getPER_USER_GROUP()) {
					areaInfoList.add(areaInfos.get(j));
					strings.add(areaInfos.get(j).getUSER_GROUP_NAME());
				}
			}
			//转换 获取市级数据
			cityList.add(strings);
			secondList.add(areaInfoList);
		}
		// Same pass one level down. A second-level entry without children still gets empty lists,
		// so the indices stay aligned with the picker.
		for (int i = 0; i < secondList.size(); i++) {
			ArrayList<ArrayList<AreaInfo>> listList = new ArrayList<ArrayList<AreaInfo>>();
			ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
			for (int j = 0; j < secondList.get(i).size(); j++) {
				ArrayList<AreaInfo> list=new ArrayList<AreaInfo>();
				ArrayList<String> strList=new ArrayList<String>();
				for (int k = 0; k < areaInfos.size(); k++) {
					if (secondList.get(i).get(j).getUSER_GROUP_ID() == areaInfos.get(k)
							.getPER_USER_GROUP()) {
						list.add(areaInfos.get(k));
						strList.add(areaInfos.get(k).getUSER_GROUP_NAME());
					}
					
				}
				//转换 获取县区级数据
				lists.add(strList);
				listList.add(list);
			}
			districtList.add(lists);		
			thirdList.add(listList);
		}
		//三级联动效果
		pvOptions.setPicker(provinceBeanList, cityList,districtList, true);
		pvOptions.setCyclic(false, false, false);
		// 设置默认选中的三级项目
		pvOptions.setSelectOptions(0, 0, 0);
		// 监听确定选择按钮
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3) {
				//返回的分别是三个级别的选中位置
				String address=provinceBeanList.get(options1).getPickerViewText();
				groupId=	firstList.get(options1).getUSER_GROUP_ID();
				if(cityList.get(options1).size()>0&&!TextUtils.isEmpty(cityList.get(options1).get(options2))){
					address+=cityList.get(options1).get(options2);
					groupId=	secondList.get(options1).get(options2).getUSER_GROUP_ID();
				}
				if(districtList.get(options1).size()>0&&districtList.get(options1).get(options2).size()>0&&
						!TextUtils.isEmpty(districtList.get(options1).get(options2).get(options3))){
					address+=districtList.get(options1).get(options2).get(options3);
					groupId=	thirdList.get(options1).get(options2).get(options3).getUSER_GROUP_ID();
				}
				Log.e("=====", groupId+"");
				tv_department.setText(address);
			}
		});
	}
}
