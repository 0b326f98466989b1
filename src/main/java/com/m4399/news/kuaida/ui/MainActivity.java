/*
 * Hosts the news site in a WebView with back, forward, home and refresh controls, and runs the
 * first-launch welcome or splash screen, the game box launcher and APK downloads. Helper classes
 * outside this file reach its private state through the static ...For accessors and post work back
 * through handler. For a download, downloadFile clears the old file, and configureRequest enqueues
 * the request and stores its id in a static field. DownloadCompleteReceiver later matches that id
 * and installs from the same path. The welcome screen's answer returns through onActivityResult,
 * which installs the bundled game box APK when the user accepted it.
 */
package com.m4399.news.kuaida.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.news.kuaida.R;

import java.io.File;
import java.util.List;

import unnamed.AnalyticsAgent;
import unnamed.AppSession;
import unnamed.CancelDialogListener;
import unnamed.DownloadStartListener;
import unnamed.EmptyDialogListener;
import unnamed.GameBoxThread;
import unnamed.GameItem;
import unnamed.GameListFetchThread;
import unnamed.ItemSelectListener;
import unnamed.MainHandler;
import unnamed.MainWebChromeClient;
import unnamed.MainWebViewClient;
import unnamed.MoreGamesDismissListener;
import unnamed.NeutralDialogListener;
import unnamed.NetworkRetryListener;
import unnamed.RecommendPopup;
import unnamed.ShareDialogListener;
import unnamed.UpdateInfo;
import unnamed.Utils;

public class MainActivity extends Activity implements View.OnClickListener {
	// 快报主页
	private static final String HOME_PAGE_URL = "http://news.example/mobile/home/";
	
	private WebView webView;
	private ImageView backView;
	private ImageView forwardView;
	private ProgressBar progressBar;
	private ImageView gameboxView;
	private Button unfoldButton;

	/**
	 * Set from outside through setCanGoBackFor, and read by onKeyDown to choose between going back
	 * and the exit prompt.
	 */
	private boolean canGoBack;
	private int selectedItem;
	/**
	 * True only after the activity is recreated from saved state, which keeps the welcome or
	 * splash screen from opening a second time.
	 */
	private boolean isShowingFirstLaunch;
	private RecommendPopup unfoldPopup;

	/**
	 * Ids returned by DownloadManager.enqueue, read and reset by DownloadCompleteReceiver. They
	 * are static so the receiver can see them without an activity instance.
	 */
	public static long gameboxDownloadId;
	public static long upgradeDownloadId;
	private DownloadManager downloadManager;

	private TextView titleView;
	/**
	 * Stays null until it is filled from outside, and showUnfoldPopup does nothing while it is
	 * null.
	 */
	public List<GameItem> updateItems;

	// 创建线程，加载游戏盒更新列表
	Thread loadThread = new GameBoxThread(this);
	public Handler handler = new MainHandler(this);
	/**
	 * Time of the last back press that showed the exit toast. Zero means there has been none yet.
	 */
	long lastBackPressTime = 0l;
	
	public static WebView getWebView(MainActivity mainActivity) {
		return mainActivity.webView;
	}

	public static ImageView getBackView(MainActivity mainActivity) {
		return mainActivity.backView;
	}

	public static ImageView getForwardView(MainActivity mainActivity) {
		return mainActivity.forwardView;
	}

	public static ProgressBar getProgressBar(MainActivity mainActivity) {
		return mainActivity.progressBar;
	}

	/**
	 * 创建并初始化主Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// onSaveInstanceState always stores true under this key, so any recreation skips the
		// welcome and splash screens.
		if(savedInstanceState != null){
			isShowingFirstLaunch = savedInstanceState.getBoolean("extra.is.show.first.launch");
		}
		if(!isShowingFirstLaunch){
			AppSession session = AppSession.getInstance(this.getApplicationContext());
			boolean isFirstLaunch = session.isFirstLaunch();
			// The welcome screen is started for a result with request code 1, which
			// onActivityResult handles.
			if (isFirstLaunch) {
				// 第一次打开，展示欢迎页
				openWelcomeActivity();
			} else {
				// 不是第一次打开，展示闪屏
				openSplashActivity();
			}
		}
		//获取游戏盒列表
		new GameListFetchThread(this).start();
		//初始化
		initDownloadManager();
		// initViews must run before loadHomePage, because it is what assigns webView.
		initViews();
		loadHomePage();
		
		// Sends message 3 to MainHandler two seconds after creation. What that message does is
		// decided in the handler.
		handler.sendEmptyMessageDelayed(3, 2000);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent. Only the LinearLayout found inside it is used, and it is
		// passed to addGameboxEntryView under the tab name gamebox.
		View view = inflater.inflate(R.layout.reference_dialog, null);
        
		// 加载“游戏广场”到FrameLayout当中
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.reference_dialog_ll_id);
		addGameboxEntryView(linearLayout, "gamebox");
	}




	public static void attachGameboxEntryFor(MainActivity mainActivity, LinearLayout layout,String currentTab) {
		mainActivity.addGameboxEntryView(layout, currentTab);		
	}




	/**
	 * Lays the given layout over the main screen by adding it to the FrameLayout that holds
	 * main_id, with a listener that dismisses it. It does nothing when main_id is not in the
	 * window, when Utils reports the guide for currentTab as already shown, when the parent is not
	 * a FrameLayout, or when the layout is null.
	 */
	private void addGameboxEntryView(LinearLayout linearLayout, String currentTab) {
		View rl = getWindow().getDecorView().findViewById(R.id.main_id);
		if(rl == null) return;
		if(Utils.isGuideShown(this, currentTab)) return;
		ViewParent view = rl.getParent();
		if(view instanceof FrameLayout){
			FrameLayout parent = (FrameLayout)view;
			if(linearLayout !=null){
				linearLayout.setOnClickListener(new MoreGamesDismissListener(this, parent, linearLayout,currentTab));
				parent.addView(linearLayout);
			}				
		}

	}




	public static void startLoadThreadFor(MainActivity mainActivity) {
		mainActivity.startLoadThread();
	}


	/**
	 * A Thread can be started only once, so this must run at most once per activity instance or
	 * start throws IllegalThreadStateException.
	 */
	private void startLoadThread() {
		loadThread.start();
	}


	/**
		 * 初始化下载管理器
		 */
	private void initDownloadManager() {
		downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * 启动欢迎页
	 */
	private void openWelcomeActivity() {
		// Request code 1 ties the result to the install branch in onActivityResult.
		startActivityForResult(new Intent(this.getApplicationContext(), WelcomeActivity.class), 1);
	}

	/**
	 * 启动闪屏页
	 */
	private void openSplashActivity() {
		startActivity(new Intent(this.getApplicationContext(), SplashActivity.class));
	}

	/**
	 * 加载资讯页面
	 */
	private void loadHomePage() {
		webView.loadUrl(HOME_PAGE_URL);
	}

	/**
	 * 初始化各个页面控件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		webView = (WebView) findViewById(R.id.webview);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
		
		webView.setWebViewClient(new MainWebViewClient(this));
		// 开启JavaScript支持
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new MainWebChromeClient(this));

		// 找到游戏盒按钮和展开按钮
		gameboxView = (ImageView) findViewById(R.id.iv_gamebox);
		unfoldButton = (Button) findViewById(R.id.bt_unfold);
		titleView = (TextView) findViewById(R.id.main_tv_title);
		gameboxView.setOnClickListener(this);
		unfoldButton.setOnClickListener(this);

		// 下载监听
		webView.setDownloadListener(new DownloadStartListener(this));
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setNeedInitialFocus(false);
		webSettings.setSaveFormData(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);

		// 找到webview的浏览控件
		backView = (ImageView) findViewById(R.id.iv_back);
		backView.setOnClickListener(this);
		forwardView = (ImageView) findViewById(R.id.iv_forward);
		forwardView.setOnClickListener(this);
		findViewById(R.id.iv_home).setOnClickListener(this);
		findViewById(R.id.iv_refresh).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

	}

	public static void setCanGoBackFor(MainActivity mainActivity,boolean canGoBack) {
		mainActivity.canGoBack = canGoBack;
	}
	
	public static boolean canGoBackFor(MainActivity mainActivity) {
		return mainActivity.canGoBack;
	}
	

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_gamebox:// 游戏盒
			openGameBox();
			break;
		case R.id.bt_unfold:// 展开/收起按钮
			showUnfoldPopup();
			break;
		case R.id.iv_back:// 返回
			webView.goBack();
			break;
		case R.id.iv_forward:// 前进
			webView.goForward();
			break;
		case R.id.iv_home:// 首页
			loadHomePage();
			break;
		case R.id.iv_refresh:// 刷新
			webView.reload();
			break;
		}

	}

	/**
	 * Must only follow a successful showUnfoldPopup, since unfoldPopup stays null until then. It
	 * restores the unfold icon that showUnfoldPopup swapped out.
	 */
	public void dismissUnfoldPopup() {
		unfoldButton.setBackgroundResource(R.drawable.unfold_selector);
		unfoldPopup.dismiss();
	}

	/**
	 * Builds a fresh popup on every call, switches the button to the collapse icon, and anchors
	 * the popup at the button's on-screen x position.
	 */
	public void showUnfoldPopup() {
		if (updateItems != null) {
			unfoldButton.setBackgroundResource(R.drawable.packup_selector);
			unfoldPopup = new RecommendPopup(this, updateItems, titleView);
			int[] xy = new int[2];
			unfoldButton.getLocationOnScreen(xy);
			unfoldPopup.showAtAnchor(unfoldButton, xy[0]);
		}
	}

	/**
	 * 游戏盒按钮事件
	 */
	private void openGameBox() {

		// Launches the external package's splash activity by explicit component. If the package is
		// absent, Utils shows an install prompt instead.
		if (Utils.isPackageInstalled("com.m4399.gamecenter", this)) {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.m4399.gamecenter", "com.m4399.gamecenter.ui.SplashActivity");
			intent.setComponent(comp);
			// A negative request code means no result is delivered, so onActivityResult never sees
			// this launch.
			startActivityForResult(intent, -1);
		} else {
			Utils.showInstallDialog(this);
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the shared AppSession before the activity goes away.
		AppSession.getInstance(this.getApplicationContext()).release();
		super.onDestroy();
	}

	/**
	 * 接收欢迎页回传数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK with request code 1 arrives only when WelcomeActivity.onResult was told to
		// install the game box. Otherwise the result stays cancelled and nothing is installed.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// 复制游戏盒，安装游戏盒
			Utils.copyApkFromAssets(getApplicationContext());
			// This is the same path that configureRequest downloads the game box to and
			// DownloadCompleteReceiver installs from.
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + "4399Newskuaida" + File.separator
					+ "4399Game.apk");
			Utils.installApk(this.getApplicationContext(), file);
		}
	}


	public static void showWarningFor(MainActivity mainActivity) {
		mainActivity.showMobileWarning();
	}


	/**
	 * Has only a confirm button. handleDownloadMessage shows it instead of starting a download
	 * when the device is on mobile data.
	 */
	private void showMobileWarning() {
		AlertDialog.Builder warnBuilder = new AlertDialog.Builder(this);
		warnBuilder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.download_mobile_waring_title)
				.setPositiveButton(R.string.btn_confirm, new NeutralDialogListener(this));
		
		AlertDialog dialog = warnBuilder.create();
		dialog.show();
	}

	private void showUpgradeDialog(final UpdateInfo info) {
		AlertDialog.Builder updateBuilder = new AlertDialog.Builder(this);
		updateBuilder
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.upgrade_dialog_title)
				.setMessage(info.message)
				.setPositiveButton(R.string.btn_confirm, new NetworkRetryListener(this,info))
				.setNegativeButton(R.string.btn_cancel, new EmptyDialogListener(this));
		AlertDialog dialog = updateBuilder.create();
		dialog.show();
	}


	public static void startDownloadFor(MainActivity mainActivity,int type, String urlString, String description) {
		mainActivity.downloadFile(type,urlString,description);
	}


	/**
	 * Type 1 is the game box and type 2 the upgrade. Any other type deletes nothing and enqueues
	 * nothing. An exception from a null or malformed URL, or from a non-HTTP scheme that Request
	 * rejects, is printed, and no download starts.
	 */
	@SuppressLint("NewApi")
	private void downloadFile(int type,String urlString,String description) {
		DownloadManager.Request request;
		try {
			// Removes any earlier APK at the fixed destination before the new download writes
			// there.
			deleteDownloadFile(type);
			Uri uri = Uri.parse(urlString.trim());
			request = new DownloadManager.Request(uri);
			// Both Wi-Fi and mobile data are allowed here, because the mobile-data check already
			// happened in handleDownloadMessage.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setVisibleInDownloadsUi(false);
			configureRequest(request,type,description);
		} catch (Exception e) {
			// url可能格式不正确
			e.printStackTrace();
		}

	}


	private void deleteDownloadFile(int type) {
		File root = Environment.getExternalStorageDirectory();
		switch (type) {
		case 1:
			File gameFile = new File(root + File.separator + "4399Newskuaida" + File.separator + "4399Game.apk");
			Utils.deleteFile(gameFile);
			break;
		case 2:
			File upgradeFile = new File(root + File.separator + "4399Newskuaida" + File.separator + "upgrade.apk");
			Utils.deleteFile(upgradeFile);
			break;
		}
	}


	/**
	 * 设置下载任务的相关参数
	 */
	private void configureRequest(DownloadManager.Request request,int type,String description) {
		// 与安装时读取的路径一致（4399Newskuaida 不是系统标准目录，按文件Uri指定）
		File folder = new File(Environment.getExternalStorageDirectory(), "4399Newskuaida");
		// Creates the folder if it is missing. The boolean result is ignored.
		folder.mkdirs();
		switch (type) {
		case 1:
			Utils.logInfo("type==DOWNLOAD_TYPE_GAMEBOX");
			request.setDestinationUri(Uri.fromFile(new File(folder, "4399Game.apk")));
			request.setTitle(getString(R.string.gamebox));
			// The id returned by enqueue is kept in the static field that DownloadCompleteReceiver
			// compares against.
			gameboxDownloadId = downloadManager.enqueue(request);
			break;
		case 2:
			Utils.logInfo("type==DOWNLOAD_TYPE_UPGRADE");
			request.setDestinationUri(Uri.fromFile(new File(folder, "upgrade.apk")));
			// Only upgrades carry a description, and the receiver reads it back as the expected
			// MD5 of the file.
			request.setDescription(description);
			request.setTitle(getString(R.string.app_top_name) + getString(R.string.upgrade_package));
			upgradeDownloadId = downloadManager.enqueue(request);
			break;
		}
		Utils.logInfo("DOWNLOAD_GAMEBOX_ID==" + gameboxDownloadId);
		Utils.logInfo("DOWNLOAD_UPGRADE_ID==" + upgradeDownloadId);
	}

	/**
	 * 返回事件（捕获系统事件有可能未传递给WebView时，需要手动传递）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		boolean flag = true;

		// Back always returns true and consumes the key, while other keys fall through to the
		// default handling. Example: a first press at 10000 ms shows the toast and stores 10000. A
		// press at 12500 ms is 2500 ms later, under 3000, so the activity finishes. A press at
		// 14000 ms would instead toast again and restart the window.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (canGoBack) {
				webView.goBack();
			} else {
				long now = System.currentTimeMillis();
				// 三秒之内按两次退出程序
				if (lastBackPressTime != 0 && (now - lastBackPressTime) < 3000) {
					finish();
				} else {
					Utils.showToast(this.getApplicationContext(), getString(R.string.toast_quit_tips), false);
					lastBackPressTime = now;
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 获取焦点时统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}

	/**
	 * 失去焦点时停止统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}


	public static void handleUpdateMessageFor(MainActivity mainActivity, Message msg) {
		mainActivity.handleUpdateMessage(msg);
		
	}


	private void handleUpdateMessage(Message msg) {
		// This key holds an UpdateInfo here but a URL string in handleDownloadMessage. Which one
		// is present depends on the message.
		UpdateInfo info = (UpdateInfo) msg.getData().getSerializable("extra.download.gamebox.url");
		showUpgradeDialog(info);
	}


	public static void handleDownloadMessageFor(MainActivity mainActivity, Message msg) {
		mainActivity.handleDownloadMessage(msg);
	}


	private void handleDownloadMessage(Message msg) {
		String gameboxUrl = msg.getData().getString("extra.download.gamebox.url");
		// On mobile data only the warning is shown, and no download starts.
		if (Utils.isMobileNetwork(getApplicationContext())) {
			showMobileWarning();
		} else {
			downloadFile(1, gameboxUrl,"");
		}
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Always true, so a recreated activity never reopens the welcome or splash screen.
		outState.putBoolean("extra.is.show.first.launch", true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Any menu item opens the single-choice dialog, and the default handling still runs
		// afterwards.
		createMenuDialog().show();

		return super.onMenuItemSelected(featureId, item);
	}


	public static void setSelectedItemFor(MainActivity mainActivity,int selectedItem) {
		mainActivity.selectedItem = selectedItem;
	}
	
	public static int getSelectedItem(MainActivity mainActivity) {
		return mainActivity.selectedItem;
	}


	@SuppressWarnings("deprecation")
	private Dialog createMenuDialog() {
		// Reloaded from Utils each time, so the dialog opens with the stored choice already
		// checked.
		selectedItem = Utils.getCheckedItem(this);
		return new AlertDialog.Builder(this).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(R.string.alert_dialog_single_choice)
				.setSingleChoiceItems(R.array.select_dialog_items2, selectedItem, new ItemSelectListener(this))
				.setPositiveButton(R.string.alert_dialog_ok, new ShareDialogListener(this))
				.setNegativeButton(R.string.alert_dialog_cancel, new CancelDialogListener(this)).create();
	}
}
