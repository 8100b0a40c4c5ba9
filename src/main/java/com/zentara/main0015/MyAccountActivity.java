/*
 * Shows the signed-in user's name, email, phone and billing address, with links to address
 * management and profile editing. Each onResume rewires the views and posts a "User_Details"
 * request carrying the stored bearer token. On a "200" reply, setAccountData reads the first inner
 * object of the data string, fills the text views and keeps name, email and phone in fields. The
 * edit link passes those fields to EditInfoActivity, so they are null until a reply has been
 * parsed. Returning from either child screen runs onResume again and reloads the details.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class MyAccountActivity extends Activity
{
	private Activity _activity;
	private TextView tvUserName, tvEmailID, tvPhoneNumber, tvBillingAddress;
	
	/**
	 * Set only by setAccountData; they stay null if no reply has been parsed yet.
	 */
	private String name, email, phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// setBodyUI must run first, because it assigns _activity, which the request uses for its
		// progress dialog and token lookup.
		setBodyUI();
		callServiceForGetAccountDetails();
	}
	
	private void setBodyUI()
	{
		_activity = this;
		
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvEmailID = (TextView) findViewById(R.id.tvEmailID);
		tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
		tvBillingAddress = (TextView) findViewById(R.id.tvBillingAddress);
		
		findViewById(R.id.tvManageAddress).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utility.doStartActivityWithoutFinish(_activity, ManageAddressActivity.class, "right");
			}
		});
		
		findViewById(R.id.tvEditInfo).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				// Passes whatever values the last reply held; before any reply, all three are
				// null.
				bundle.putString("Name", name);
				bundle.putString("Email", email);
				bundle.putString("Phone", phone);
				Utility.doStartActivityWithoutFinishBundle(_activity, EditInfoActivity.class, bundle, "right");
			}
		});
		
		findViewById(R.id.imgBack).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}
	
	private void callServiceForGetAccountDetails()
	{
		// The dialog is stopped in both callbacks, including when the reply code is not "200".
		Utility.runProgressDialog(_activity);
		RequestInterceptor requestInterceptor = new RequestInterceptor()
		{
			@Override
			public void intercept(RequestFacade request)
			{
				request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
				request.addHeader("Content-Type", "application/json");
			}
		};

		RequestArgument requestList = new RequestArgument();
		requestList.setProc("User_Details");

		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
		okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

		RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(Utility.BASE_URL_API)
				.setLog(new RestAdapter.Log()
				{
					@Override
					public void log(String msg)
					{
						Log.i("Res Location List----", msg);
					}
				}).setRequestInterceptor(requestInterceptor).setLogLevel(RestAdapter.LogLevel.BASIC).build();
		ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

		apiCaller.requestCall(requestList, new Callback<UserDetails>()
		{
			@Override
			public void success(UserDetails result, Response response)
			{
				Utility.stopProgressDialog();
				try
				{
					// Any exception in this handling is swallowed; setAccountData catches its own
					// JSON errors.
					if (result.getCode().equalsIgnoreCase("200"))
					{
						setAccountData(result.getData());
					} else
						Toast.makeText(_activity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
				} catch (Exception ex)
				{
				}

			}

			@Override
			public void failure(RetrofitError error)
			{
				Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
				Utility.stopProgressDialog();
			}
		});
	}
	
	private void setAccountData(String data)
	{
		JSONArray jsonArray = null;
		try
		{
			jsonArray = new JSONArray(data);
			JSONObject jsonData;
			if (jsonArray.length() > 0)
			{
				// The data is expected to look like [[{...}]]; only the first object of the first
				// inner array is used.
				jsonData = jsonArray.getJSONArray(0).getJSONObject(0);
				
				name = jsonData.getString("Name");
				// The email shown and passed on is the account's "Username" value.
				email = jsonData.getString("Username");
				phone = jsonData.getString("Phone");
				
				tvUserName.setText(name);
				tvEmailID.setText(email);
				tvPhoneNumber.setText(phone);
				
				// An address ID of "-1" means no address is stored.
				if(jsonData.getString("UserAddressID").equalsIgnoreCase("-1"))
					tvBillingAddress.setText("- No Address -");
				else
					tvBillingAddress.setText(jsonData.getString("UserAddress").replace("\\n", "\n"));
			}
		} catch (JSONException e)
		{
			// A parse error is only printed, and the fields and views keep their earlier values.
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		Utility.doAnim(_activity, "left");
	}
}
