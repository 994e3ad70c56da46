/*
 * Acts as the JavaScript bridge between the app's H5 pages and native code. attachFor registers
 * this object on a WebView only for https pages on PAGE_HOST; the @JavascriptInterface methods
 * then launch apps or scenes, show ads, copy text, save files, download APKs, start login and open
 * settings. Most of them reach the app through the WebPageHost given at construction, which
 * supplies the Context or Activity and runs JS. Results go back by naming a JS callback that
 * receives true or false. At most one ad worker is held at a time, and releaseAd destroys it.
 */
package com.garsatix.android.ui.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.garsatix.android.http.RequestUtil;
import com.obraren.outsidesdk.utils.AppUtil;
import com.obraren.sceneadsdk.core.AdWorkerParams;
import com.obraren.sceneadsdk.core.IAdListener;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import unnamed.ApkDownloadManager;
import unnamed.BackgroundExecutor;
import unnamed.NativeAdLoader;
import unnamed.WebPageHost;
import unnamed.WechatAuthHelper;

/**
 *
 * 说明：与H5 交互暴露出来的接口
 */
public class WebViewInterface {

	/**
	 * 桥接名称
	 */
	public static final String BRIDGE_NAME = "CALLSHOWBridge";

	/**
	 * 扩展的 bridge
	 */
	public static final String EXT_BRIDGE_NAME = "KuYinExt";

	/**
	 * 页面显示时，通知 js
	 */
	public static final String JS_PAGE_SHOW = "javascript:CALLSHOWBridgeCallback.onPageShow()";

	/**
	 * 页面隐藏时，通知 js
	 */
	public static final String JS_PAGE_HIDE = "javascript:CALLSHOWBridgeCallback.onPageHide()";

	/**
	 * 后退按钮点击时，通知 js
	 */
	public static final String JS_PRESS_BACK = "javascript:CALLSHOWBridgeCallback.onPressBack()";

	/**
	 * The host of the app's own pages, the only pages the bridge is handed to.
	 */
	private static final String PAGE_HOST = "h5.example";

	/**
	 * The page's owner. Bridge methods ask it for a Context or Activity on every call and skip
	 * their work when it returns null.
	 */
	private WebPageHost host;
	/**
	 * The one ad currently loading or showing. Each showSceneAd replaces it, and releaseAd
	 * destroys it and sets it to null.
	 */
	private NativeAdLoader adWorker;

	public WebViewInterface(WebPageHost host) {
		this.host = host;
	}

	/**
	 * 释放当前广告
	 */
	public void onDetach() {
		// Destroys an ad that is still loading or on screen so it does not outlive the page.
		releaseAd();
	}

	/**
	 * Hands this bridge to webView when url is one of the app's own pages (https on PAGE_HOST) and
	 * takes it away otherwise, before webView loads url, so no other page can call it.
	 */
	public void attachFor(WebView webView, String url) {
		Uri uri = url == null ? null : Uri.parse(url);
		if (uri != null && "https".equals(uri.getScheme()) && PAGE_HOST.equals(uri.getHost())) {
			webView.addJavascriptInterface(this, BRIDGE_NAME);
		} else {
			webView.removeJavascriptInterface(BRIDGE_NAME);
		}
	}


	/**
	 * apk包名跳转
	 *
	 * @param pkgName 包名
	 */
	@JavascriptInterface
	public void jumpToApp(String pkgName) {
		Context context = host.getContext();
		if (context != null) {
			AppUtil.launchApp(context, pkgName);
		}
	}

	/**
	 * 场景跳转
	 * @param sceneId 场景ID
	 */
	@JavascriptInterface
	public void sceneJump(String sceneId) {
		Context context = host.getContext();
		if (context != null) {
			SceneAdSdk.launch(context, sceneId);
		}
	}

	/**
	 * 展示广告
	 *
	 * @param posId 广告ID
	 */
	@JavascriptInterface
	public void showSceneAd(String posId) {
		// Any earlier worker is destroyed first, so a second call made while an ad is loading
		// discards the first ad.
		releaseAd();

		AdWorkerParams params = new AdWorkerParams();
		params.setBannerContainer(null);
		Activity activity = host.getActivity();
		if (activity != null) {
			// Nothing is loaded when the host has no Activity.
			this.adWorker = new NativeAdLoader(activity, posId, params, new IAdListener() {

				@Override
				public void onAdLoaded() {
					// The listener reads the current field rather than a captured worker, so once
					// releaseAd has cleared it, a late onAdLoaded shows nothing.
					if (adWorker != null) {
						adWorker.show();
					}
				}

				@Override
				public void onAdFailed(String msg) {
					// Failure, show failure, closing and end of video all release the worker, so
					// the next showSceneAd starts with none.
					releaseAd();
				}

				@Override
				public void onAdShowFailed() {
					releaseAd();
				}

				@Override
				public void onAdClosed() {
					releaseAd();
				}

				@Override
				public void onVideoFinish() {
					releaseAd();
				}

				@Override
				public void onAdShowed() {

				}

				@Override
				public void onAdClicked() {

				}

				@Override
				public void onRewardFinish() {

				}

				@Override
				public void onSkippedVideo() {

				}

				@Override
				public void onStimulateSuccess() {

				}
			});
			// load runs after the field is assigned, so an onAdLoaded that fires during load
			// already finds adWorker set.
			this.adWorker.load();
		}

	}

	/**
	 * 复制内容
	 *
	 * @param text     要复制的内容
	 * @param callback 复制结果回调
	 */
	@JavascriptInterface
	public void copy(final String text, final String callback) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Context context = host.getContext();
				// Empty text or a missing Context reports false to the callback without touching
				// the clipboard.
				if (context == null || TextUtils.isEmpty(text)) {
					if (callback != null) {
						evaluateJs(callback, false);
					}
					return;
				}

				// 获取系统剪贴板
				final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// getSystemService can return null; in that case the copy is reported as failed.
				if (clipboard != null) {
					// 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
					ClipData clipData = ClipData.newPlainText("copy", text);
					clipboard.setPrimaryClip(clipData);

					if (callback != null) {
						evaluateJs(callback, true);
					}
				} else if (callback != null) {
					evaluateJs(callback, false);
				}
			}
		});

	}

	/**
	 * 保存到文件
	 * @param fileName 文件名
	 * @param url 文件下载地址
	 */
	@JavascriptInterface
	public void saveFile(String fileName, String url, final String callback) {
		// Files go into the shared Pictures directory, which is created if it is absent.
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		String filePath = storageDir.getPath() + File.separator + fileName;
		// The name is joined to the directory and then canonicalized, so a fileName such as
		// ../x.jpg, which resolves outside Pictures, gets a false callback and nothing is
		// downloaded.
		if (!isInsideDir(storageDir, new File(filePath))) {
			notifyFileSaved(callback, null);
			return;
		}
		// The result arrives later from the download; notifyFileSaved reports true for a non-null
		// file and false otherwise.
		RequestUtil.downloadFile(url, filePath, file -> notifyFileSaved(callback, file));
	}

	/**
	 * 判断文件是否位于指定目录内
	 */
	private boolean isInsideDir(File dir, File file) {
		try {
			// The separator is appended so that a sibling such as Pictures2 does not count as
			// inside Pictures. An empty fileName resolves to the directory itself, which lacks the
			// trailing separator and so also fails.
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			// If either path cannot be resolved, the file is treated as outside.
			return false;
		}
	}

	/**
	 * 文件保存结果，通知 js 回调
	 */
	private void notifyFileSaved(final String callback, final File file) {
		// The result is posted through BackgroundExecutor, as copy does, not sent from the
		// download callback directly.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (file != null) {
					evaluateJs(callback, true);
				} else {
					evaluateJs(callback, false);
				}
			}
		});
	}

	/**
	 * 下载 apk
	 * @param apkUrl apk下载地址
	 * @param apkName apk名称
	 */
	@JavascriptInterface
	public void downloadApk(String apkUrl, String apkName) {
		Context context = host.getContext();
		if (context != null) {
		    // The notification text is a fixed prefix followed by apkName.
		    ApkDownloadManager.getInstance(context).download(apkUrl, apkName, "正在下载" + apkName);
		}
	}

	/**
	 * 返回公共请求参数
	 */
	@JavascriptInterface
	public String getRequestPayload() {
		// Wraps RequestUtil's shared request parameters in a JSONObject and returns them to the
		// page as a JSON string.
		return new JSONObject(RequestUtil.buildCommonParams()).toString();
	}

	/**
	 * 关闭当前页
	 */
	@JavascriptInterface
	public void doClose() {
		if (host != null) {
			host.close();
		}
	}

	/**
	 * 授权第三方登录
	 */
	@JavascriptInterface
	public void bindSocialSdk(String type, final String callback) {
		Activity activity = host.getActivity();
		if (activity != null) {
			// type is passed through unchanged. The page hears true on success and false on
			// failure, and gets no callback at all when there is no Activity.
			WechatAuthHelper.authorize(type, activity, new WechatAuthHelper.WechatAuthCallback() {
				@Override
				public void onSuccess() {
					if (callback != null) {
						evaluateJs(callback, true);
					}
				}

				@Override
				public void onFailure() {
					if (callback != null) {
						evaluateJs(callback, false);
					}
				}
			});
		}
	}

	/**
	 * 打开本应用的权限设置页
	 */
	@JavascriptInterface
	public void jumpToPermission() {
		Context context = host.getContext();
		if (context != null) {
			// Opens this app's system details page, where its permissions are managed. NEW_TASK is
			// needed because the Context may not be an Activity.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 执行 JS 代码
	 */
	private void evaluateJs(String jsCode) {
		if (host != null && jsCode != null) {
			host.evaluateJs(jsCode);
		}
	}

	/**
	 * Used by every callback path: asks host to call the named JS function with data, which is
	 * always a Boolean in this class.
	 */
	private void evaluateJs(String callback, Object data) {
		if (host != null && callback != null) {
			host.callJs(callback, data);
		}
	}

	/**
	 * 释放广告对象
	 */
	private void releaseAd() {
		// Destroys the worker before dropping it; a repeat call does nothing because the field is
		// then null.
		if (this.adWorker != null) {
			this.adWorker.destroy();
			this.adWorker = null;
		}
	}
}
