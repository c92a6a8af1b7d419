/*
 * Shows the app version and server details, and hides developer switches behind tap sequences.
 * onCreate fills the version label, flags a stored newer version and labels whichever server entry
 * matches the static FenteTix.serverUrl. Tapping the version row requests version info under task
 * key 19, and onTaskResult passes a successful VersionBean to UpgradeUtils. Rapid taps on the icon
 * toggle debug mode, which shows the server row. Picking a server there, or typing an address,
 * rewrites serverUrl, stores it through SPTool and then kills the process.
 */
package com.fentetix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.VersionBean;
import com.fentetix.upgrade.UpgradeUtils;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.SPTool;
import com.fentetix.widget.dialog.CustomDialog;

import java.util.ArrayList;

/**
 * 关于页面
 *
 */
public class AboutActivity extends BaseTaskActivity implements View.OnClickListener
{
	private ImageView imgIcon;
	private TextView txtVersion;
	private LinearLayout layoutVersion;
	private LinearLayout layoutServer;
	private TextView txtServer;
	private LinearLayout layoutWebsite;

	/**
	 * Preset servers in order, plus a trailing null entry that stands for a hand-typed address;
	 * list positions double as dialog item indices.
	 */
	private ArrayList<Server> mServerSet = new ArrayList<Server>();
	/**
	 * Icon tap counter and the largest gap in milliseconds allowed between consecutive taps; a
	 * start time of 0 makes the next tap begin a fresh sequence.
	 */
	private int clickCount = 15;
	private int clickDuration = 1000;
	private long clickStartTime = 0;
	
	/**
	 * Same scheme for the website row: five counted taps, each within 400 ms of the previous one.
	 */
	private int clickCount2 = 5;
	private int clickDuration2 = 400;
	private long clickStartTime2 = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.txt_me_about);
		
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		imgIcon.setOnClickListener(this);
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		layoutVersion = (LinearLayout) findViewById(R.id.layoutVersion);
		layoutServer = (LinearLayout) findViewById(R.id.layoutServer);
		txtServer = (TextView) findViewById(R.id.txtServer);
		layoutWebsite = (LinearLayout) findViewById(R.id.layoutWebsite);
		layoutWebsite.setOnClickListener(this);
		txtVersion.setText(FenteTix.versionName);
		layoutVersion.setOnClickListener(this);
		// The label appears only when UpgradeUtils reports the stored version as newer than the
		// running one; INVISIBLE rather than GONE keeps the row's layout space.
		String newVersion = SPTool.getString("key_new_version", "0.0");
		if(UpgradeUtils.isVersionUpgrade(FenteTix.versionName, newVersion))
		{
			((TextView)findViewById(R.id.txtNewVersion)).setText("(最新版本"+newVersion+")");
			findViewById(R.id.txtNewVersion).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.txtNewVersion).setVisibility(View.INVISIBLE);
		}

		
		// Stops at the first preset whose URL is a suffix of serverUrl. The null entry is last, so
		// it is reached only when no preset matched. Even then, the saved ip:port is shown only if
		// both are non-empty and both appear in serverUrl; otherwise the layout's default text
		// stays.
		buildServer();
		for(int i=0;i<mServerSet.size();i++)
		{
			Server server = mServerSet.get(i);
			if(server != null)
			{
				if(FenteTix.serverUrl.endsWith(server.url))
				{
					txtServer.setText(server.name + "-" + server.url);
					break;
				}
			}
			else
			{
				String ip = SPTool.getString("test_server_ip", "");
				String port = SPTool.getString("test_server_port", "");
				
				if(!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port) && FenteTix.serverUrl.contains(ip) && FenteTix.serverUrl.contains(port))
					txtServer.setText("["+ ip + ":" + port + "]");
			}
		}
		
		layoutServer.setOnClickListener(this);
		if (FenteTix.IS_DEBUG) {
			layoutServer.setVisibility(View.VISIBLE);
		} else {
			layoutServer.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private boolean isTestWebsite(Server s)
	{
		return false;
	}
	
	/**
	 * The null entry must stay last, because onCreate only reaches it after every preset has
	 * failed to match.
	 */
	private void buildServer()
	{
		mServerSet.add(new Server("外网", "http://mobileapi.service.example/"));
		mServerSet.add(new Server("T1", "http://10.10.11.150:8040/"));
		mServerSet.add(new Server("LQL", "http://10.10.152.78:80/"));

		mServerSet.add(null);// 手动输入服务器地址
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.layoutServer)
		{
			// Unlike onCreate, the preselected item needs an exact URL match. defaultPosition
			// stays -1, so nothing is checked, when no preset matches or the address was typed by
			// hand.
			String[] arr = new String[mServerSet.size()];
			int defaultPosition = -1;
			for(int i=0;i<mServerSet.size();i++)
			{
				Server server = mServerSet.get(i);
				if(server == null)
				{
					String ip = SPTool.getString("test_server_ip", "");
					String port = SPTool.getString("test_server_port", "");
					arr[i] = "手动输入[" + ip+":"+port+"]";
				}
				else
				{
					arr[i] = mServerSet.get(i).name +"-"+ mServerSet.get(i).url;
					
					if(mServerSet.get(i).url.equals(FenteTix.serverUrl))
					{
						defaultPosition = i;
					}
				}
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("选择测试服务器");
			builder.setSingleChoiceItems(arr, defaultPosition, new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Server server = mServerSet.get(which);
					if(server == null)
					{
						showTestServerDialog();
					}
					else
					{
						txtServer.setText(server.name + "-" + server.url);
						FenteTix.serverUrl = mServerSet.get(which).url;

						// The URL is stored before the process is killed, because the static
						// serverUrl does not outlive the process.
						SPTool.put("test_server_url", mServerSet.get(which).url);
						try
						{
							MobclickAgent.onKillProcess(AboutActivity.this);
							android.os.Process.killProcess(android.os.Process.myPid());//重启整个进程
						}
						catch(Exception e){}
					}
				}
			});
			builder.create().show();
			
		}
		else if(R.id.layoutVersion == v.getId())
		{
			showProgressDialog();
		requestAsync(19, "sys/version.do", "GET", VersionBean.class);
		}
		else if(R.id.imgIcon == v.getId())
		{
			//连续点击15次
			if(System.currentTimeMillis() - clickStartTime < clickDuration)
			{
				// A tap within clickDuration of the previous one counts down. The very first tap
				// finds clickStartTime 0, falls into the else branch and resets the count. So
				// toggling takes 16 taps: one to start, then 15 counted, each under 1000 ms after
				// the last.
				clickStartTime = System.currentTimeMillis();
				clickCount --;
				
				if(clickCount ==0)
				{
					// Zeroing the start time makes the next tap restart the count at 15 instead of
					// letting it go negative.
					clickStartTime = 0;
					FenteTix.IS_DEBUG = !FenteTix.IS_DEBUG;
					SPTool.put("key_debug", FenteTix.IS_DEBUG);
					layoutServer.setVisibility(FenteTix.IS_DEBUG ? View.VISIBLE : View.GONE);
				}
			}
			else
			{
				clickStartTime = System.currentTimeMillis();
				clickCount = 15;
			}
		}
		else if(v.getId() == R.id.layoutWebsite)
		{
			if(System.currentTimeMillis() - clickStartTime2 < clickDuration2)
			{
				clickStartTime2 = System.currentTimeMillis();
				clickCount2 --;
				if(clickCount2 == 0)
				{
					clickStartTime2 = 0;
					// Six taps with gaps under 400 ms show the channel id in a toast.
					showToast("Code:"+FenteTix.channelId);
				}
			}
			else
			{
				clickStartTime2 = System.currentTimeMillis();
				clickCount2 = 5;
			}
		}
		
	}
	
	private void showTestServerDialog()
	{
		ViewGroup layout = (ViewGroup)getLayoutInflater().inflate(R.layout.choice_server_layout, null);
		final EditText editIp = (EditText)layout.findViewById(R.id.editIp);
		final EditText editPort = (EditText)layout.findViewById(R.id.editPort);
		String ip = SPTool.getString("test_server_ip", "");
		String port = SPTool.getString("test_server_port", "");
		editIp.setText(ip);
		editPort.setText(port);
		DialogTool.buildAlertDialog(this, 0, "输入测试服务器地址", layout, "确定", new DialogInterface.OnClickListener()
			{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String ip = editIp.getText().toString();
				String port = editPort.getText().toString();
				String url = "http://"+ip+":"+port+"/";
				FenteTix.serverUrl = url;
				SPTool.put("test_server_url", url);
				SPTool.put("test_server_ip", ip);
				SPTool.put("test_server_port", port);
				
				try
				{
					MobclickAgent.onKillProcess(AboutActivity.this);
					android.os.Process.killProcess(android.os.Process.myPid());//重启整个进程
				}
				catch(Exception e){}
			}
		}, null, null).show();
		
	}
	
	@Override
	public void onTaskResult(int taskKey, BaseBean bean)
	{
		// The progress dialog is dismissed for every task-19 result, but the upgrade check runs
		// only on success. The cast holds because this request was made with VersionBean.class.
		super.onTaskResult(taskKey, bean);
		switch(taskKey)
		{
			case 19:
			{
				dismissProgressDialog();
				if (bean.isStatusSuccess())
				{
					VersionBean localBean =(VersionBean)bean;
				UpgradeUtils.checkAppUpgrade(this, localBean, false, true);
			}
			break;
			}
			
		}
	}
	
	@Override
	protected boolean isActivityCheckLogin()
	{
		return false;
	}

	/**
	 * A preset server's label and base URL; url is compared with serverUrl by suffix in onCreate
	 * and by equality in the server dialog.
	 */
	static class Server
	{
		String name;
		String url;

		Server()
		{
		}

		Server(String name, String url)
		{
			this.name = name;
			this.url = url;

		}
	}
}
