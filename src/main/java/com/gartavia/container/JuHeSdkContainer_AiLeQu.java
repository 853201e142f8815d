/*
 * Connects the game's aggregator layer, through the IContainer interface, to the QuataVanApi
 * channel SDK. doChannelInit registers a single YWEventListener and then opens the SDK protocol
 * screen. Accepting the protocol leads to onInit, and every later SDK result (init, login, pay,
 * logout, exit) comes back through that one listener. The listener hands each result to the
 * callback stored by the matching doChannel method. So doChannelInit has to run first, and
 * doChannelLogin or doChannelPay must have stored their callbacks before the SDK reports back.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeXmlTools;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.event.YWEventListener;

/**
 * AiLeQu渠道
 */

public class JuHeSdkContainer_AiLeQu implements IContainer {
	/**
	 * Callbacks stored by doChannelPay, doChannelLogin and doChannelInit and read later by the
	 * listener; each stays null until its method has run.
	 */
	private OnPayCallBack pcb;
	private OnChannelLoginCallback lcb;
	private OnInitCallBack icb;


	/**
	 * Filled in onLoginFinished; username_AiLeQu also gets the uid, since getUid is copied into
	 * both fields.
	 */
	private String userid_AiLeQu;
	private String username_AiLeQu;
	private String accesstokenString;
	private String gameid_AiLeQu;

	private JuHePayInfo payInfo;
	private Activity activity;

	private String juhe_price;
	private String juhe_orderId;

	/**
	 * Last role and server values from doChannelSubmitGameData, overwritten on each call whatever
	 * the data type.
	 */
	private String role_id;
	private String role_level;
	private String server_id;
	private String role_name;
	private String server_name;
	private String package_id;

	private int isLandScape;


	@Override
	public String getChannelSdkVersion() {
		return "V9.3.6";
	}

	@Override
	public void doChannelInit(final Activity activity, final OnInitCallBack icb) {
		this.activity = activity;
		this.icb = icb;


		if (JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Landscape").equals("true")) {
		}
		Log.d("kxd","do AiLeQu init");


		package_id = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");

		// The listener is set before showProtocol so that the protocol result, and every later SDK
		// event, reaches it.
		QuataVanApi.getInstance().setEventListener(new YWEventListener() {

			@Override
			public void onProtocolEnd(QuataVanState state) {
				// Only an accepted protocol moves on to onInit; any other code finishes the
				// activity and kills the process, so icb gets neither success nor failure in that
				// case.
				if (state.getCode() == QuataVanState.Code.success) {
					QuataVanApi.getInstance().onInit();
				} else {
					activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}

			@Override
			public void onInitFinished(QuataVanState state) {
				if (state.getCode() == QuataVanState.Code.success) {
					icb.onInitSuccess(null);
				} else {
					// The SDK code becomes the error code string by concatenation, and the third
					// argument is left empty.
					icb.onInitFailed(state.getCode()+"", "init failed", "");
				}

			}

			@Override
			public void onLoginFinished(QuataVanState state, QuataVanUser user) {
				// The uid and token go into ChannelUserInfo with a fixed device id "AiLeQusdk"; a
				// failure sends the code string with "-1" as the last argument.
				if (state.getCode() == QuataVanState.Code.success) {
					userid_AiLeQu = user.getUid();
					accesstokenString = user.getToken();
					username_AiLeQu = user.getUid();

					ChannelUserInfo userInfo = new ChannelUserInfo();
					userInfo.setChannel_deviceid("AiLeQusdk");
					userInfo.setChannel_token(accesstokenString);
					userInfo.setChannel_userid(userid_AiLeQu);
					userInfo.setChannel_username(username_AiLeQu);

					lcb.onLoginSuccess(userInfo);
				}else {
					lcb.onLoginFailed(state.getCode()+"","AiLeQusdk login failed","-1");
				}

			}

			@Override
			public void onPayFinished(QuataVanState state, QuataVanPay pay) {
				// Cancel and other failures both go to onPayFailed with the code string; only the
				// message text tells them apart.
				if (state.getCode() == QuataVanState.Code.success) {
					pcb.onPaySuccess("支付成功");
				} else if (state.getCode() == QuataVanState.Code.cancel) {
					pcb.onPayFailed(state.getCode()+"", "支付取消", "");
				} else {
					pcb.onPayFailed(state.getCode()+"", "支付失败", "");
				}

			}

			@Override
			public void onUpRoleFinished(QuataVanState state, QuataVanRole role) {
				// The result of a role report is not forwarded to the game.
				if (state.getCode() == QuataVanState.Code.success) {

				}
			}

			@Override
			public void onLogoutFinished(QuataVanState state) {
				// A successful logout is reported through lcb's onLogoutSuccess, so it needs
				// doChannelLogin to have stored lcb; a failed logout reports nothing.
				if (state.getCode() == QuataVanState.Code.success) {
					lcb.onLogoutSuccess("logout success");
				}
			}

			@Override
			public void onExitFinished(QuataVanState state) {
				// A successful exit ends the process; a cancel does nothing, so the game keeps
				// running.
				if (state.getCode() == QuataVanState.Code.success) {
					activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				} else if (state.getCode() == QuataVanState.Code.cancel) {

				}
			}
		});
		// Starts the chain protocol, then onProtocolEnd, then onInit, then onInitFinished, which
		// calls icb.
		QuataVanApi.getInstance().showProtocol();

	}

	@Override
	public void doChannelLogin(OnChannelLoginCallback lcb) {
		if (activity != null) {

		}
		Log.d("kxd","do AiLeQu login");
		this.lcb = lcb;
		// lcb is stored before onLogin so that onLoginFinished can use it.
		QuataVanApi.getInstance().onLogin();


	}

	@Override
	public void doChannelSwitchAccount(OnLogoutCallBack logoutcb) {
		// Switching account is just an SDK logout; the result arrives in onLogoutFinished and goes
		// to the login callback, not to logoutcb.
		QuataVanApi.getInstance().onLogout();
	}

	@Override
	public void doChannelLogout(OnLogoutCallBack logoutcb) {
		Log.d("kxd","do AiLeQu logout");
		QuataVanApi.getInstance().onLogout();
	}

	@Override
	public void doChannelShowGameCenter() {
	}

	@Override
	public void doChannelShowFloat() {
		Log.d("kxd","do AiLeQu ShowFloat");
	}

	@Override
	public void doChannelShowFloat(Activity activity) {
		Log.d("kxd","do AiLeQu ShowFloat");
	}

	@Override
	public void doChannelHideFloat() {
		Log.d("kxd","do AiLeQu HideFloat");
	}

	@Override
	public void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb) {
		Log.d("kxd","do AiLeQu Pay");



		// Stored before onPay because onPayFinished reads pcb when the SDK answers.
		this.pcb = pcb;
		this.payInfo = payInfo;

		// 价格单位转换为分
		QuataVanPay ywsdkpay = new QuataVanPay()
				.setExtInfo(payInfo.getJuHeOrderId())
				.setProductId(payInfo.getProductId())
				.setProductName(payInfo.getProductName())
				.setProductDesc(payInfo.getProductDesc())
				.setProductCount("1")
				.setProductPrice(""+ Integer.parseInt(payInfo.getProductPrice()) * 100)
				.setCurrencyName(payInfo.getProductName())
				.setExchangeRate("1")
				.setRoleId(payInfo.getRoleId())
				.setRoleName(payInfo.getRoleName())
				.setServerId(payInfo.getServerId())
				.setServerName(payInfo.getServerName());


		// The order sent carries the JuHe order id as extInfo, a count of 1 and the price times
		// 100 as an integer string, so "6" becomes "600". A price that is not a whole number, such
		// as "6.5", makes parseInt throw before onPay runs.
		QuataVanApi.getInstance().onPay(ywsdkpay);



	}

	@Override
	public void doChannelSubmitGameData(JuHeGameData gameData, String dataType) {
		Log.d("kxd","do AiLeQu SubmitGameData "+dataType);

		// Copied before the type check, so even an unmatched dataType updates these fields.
		role_id = gameData.getRoleId();
		role_level = gameData.getRoleLevel();
		server_id = gameData.getServerId();
		role_name = gameData.getRoleName();
		server_name = gameData.getServerName();


		// The three branches differ only in the role event. Balance, party, VIP level, power,
		// profession and gender are fixed literals, not taken from gameData. createTime is the
		// current time in seconds, so 12345678 ms gives "12345". Any other dataType sends nothing.
		if (dataType.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)) {
			QuataVanRole role = new QuataVanRole();
			role.setRoleId(role_id);
			role.setRoleName(role_name);
			role.setRoleLevel(role_level);
			role.setServerId(server_id);
			role.setServerName(server_name);
			role.setBalance("1000");
			role.setCreateTime("" + System.currentTimeMillis()/1000);
			role.setPartyId("11");
			role.setPartyName("帮派/工会名");
			role.setVipLevel("5");
			role.setRolePower("1000000");
			role.setRoleEvent(QuataVanRole.Event.create);
			role.setReincarnation("1");
			role.setProfession("法师");
			role.setGender(QuataVanRole.Gender.male);
			QuataVanApi.getInstance().onUpRole(role);
		} else if (dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)) {
			QuataVanRole role = new QuataVanRole();
			role.setRoleId(role_id);
			role.setRoleName(role_name);
			role.setRoleLevel(role_level);
			role.setServerId(server_id);
			role.setServerName(server_name);
			role.setBalance("1000");
			role.setCreateTime("" + System.currentTimeMillis()/1000);
			role.setPartyId("11");
			role.setPartyName("帮派/工会名");
			role.setVipLevel("5");
			role.setRolePower("1000000");
			role.setRoleEvent(QuataVanRole.Event.levelUp);
			role.setReincarnation("1");
			role.setProfession("法师");
			role.setGender(QuataVanRole.Gender.male);
			QuataVanApi.getInstance().onUpRole(role);
		} else if (dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)) {
			QuataVanRole role = new QuataVanRole();
			role.setRoleId(role_id);
			role.setRoleName(role_name);
			role.setRoleLevel(role_level);
			role.setServerId(server_id);
			role.setServerName(server_name);
			role.setBalance("1000");
			role.setCreateTime("" + System.currentTimeMillis()/1000);
			role.setPartyId("11");
			role.setPartyName("帮派/工会名");
			role.setVipLevel("5");
			role.setRolePower("1000000");
			role.setRoleEvent(QuataVanRole.Event.online);
			role.setReincarnation("1");
			role.setProfession("法师");
			role.setGender(QuataVanRole.Gender.male);
			QuataVanApi.getInstance().onUpRole(role);
		}
	}

	// ------ 应用生命周期
	@Override
	public void onCreate(Activity activity) {
		// Sets the same activity field that doChannelInit also sets.
		this.activity = activity;
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onBackPressed(Activity activity) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results to the SDK, which may need them for its own screens.
		QuataVanApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void doChannelAppExit(OnAppExitCallBack exit) {
		// The outcome arrives in onExitFinished; the exit callback passed here is never called.
		QuataVanApi.getInstance().onExit();

	}

	@Override
	public void doChannelShiMing(int flag, OnShiMingCallBack smcb) {


	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("kxd","channel onRequestPermissionsResult");
		// Passes permission results on to the SDK unchanged.
		QuataVanApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}




}
