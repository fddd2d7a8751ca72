/*
 * Splash screen that prepares app data and then moves on. During setup it starts a background load
 * of the area list from the bundled yyd_areas.xml into the database when the preferences say this
 * is not yet done. It also requests the loan rate into Constants.LoanRate and sends Msg_Start at
 * once. Each Msg_Start waits one second, then opens the guide on a first start or FirstActivity
 * otherwise, and finishes the splash. So the next screen opens after about a second whether or not
 * the rate has arrived.
 */
package com.wellevik.microcredit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.database.MCSQLOpenHelper;
import com.wellevik.microcredit.model.AreaModel;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.Constants;
import com.wellevik.microcredit.utils.MCPreferences;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LoadingActivity extends HttpActivity {
	private static final int Msg_Start = 1;
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_loading);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel model, Object response) {
		if (statusOk()) {
			try {
				// A missing or non-numeric apr makes Float.valueOf throw; the catch logs it, keeps
				// the old LoanRate and sends no second Msg_Start.
				String rate = mJsonObject.optString("apr");
				Constants.LoanRate = Float.valueOf(rate);
				mHandler.sendEmptyMessage(Msg_Start);
			} catch (Exception e) {
				e.printStackTrace();
				log("rate error");
			}
		} else
			toast(R.string.toast_get_rate_error);
	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel model, Object response) {
		toast(R.string.toast_get_rate_error);
	}

	@Override
	protected boolean isAvailableNext() {
		return true;
	}

	@Override
	protected void connection() {
		httpGetString("rest/borrow/get_borrow_apr");
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		// Created on the main thread, so postDelayed runs the navigation one second later on that
		// same thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (Msg_Start == msg.what) {
					postDelayed(new Runnable() {

						@Override
						public void run() {
							// The rate reply sends Msg_Start again: navigate once only.
							if (isFinishing())
								return;
							if (MCPreferences.getStartFirsttime())
								startActivity(new Intent(mCtx,
										GuideActivity.class));
							else
								startActivity(new Intent(mCtx,
										FirstActivity.class));
							finish();
						}
					}, 1000);
				}
				super.handleMessage(msg);
			}
		};
		initAreaData();
		startConnection();
		// Sent without waiting for the rate reply, so navigation does not depend on the network.
		mHandler.sendEmptyMessage(Msg_Start);
	}

	private void initAreaData() {
		boolean complete = MCPreferences.getAreaDbAlready();
		if (!complete) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The table is emptied first, so rows from any earlier run are dropped before
					// the new insert.
					MCSQLOpenHelper.getInstance(mCtx).deleteAreaTable();
					try {
						DocumentBuilder db = DocumentBuilderFactory
								.newInstance().newDocumentBuilder();
						Document xml = db.parse(getResources().getAssets()
								.open("yyd_areas.xml"));
						Element element = xml.getDocumentElement();
						// Each RECORD element becomes one AreaModel, in document order.
						NodeList areaList = xml.getElementsByTagName("RECORD");
						String id = null, name = null, province = null, city = null;
						AreaModel model;
						ArrayList<AreaModel> areas = new ArrayList<AreaModel>(
								areaList.getLength());
						for (int j = 0; j < areaList.getLength(); j++) {
							// Reset for each record, so a field missing from one record stays null
							// instead of carrying over from the previous record.
							id = null;
							name = null;
							province = null;
							city = null;
							element = (Element) areaList.item(j);
							for (int i = 0; i < element.getChildNodes()
									.getLength(); i++) {
								Node childNode = element.getChildNodes()
										.item(i);
								// Text and other non-element nodes between tags are skipped, and
								// tag names match without regard to case.
								if (childNode.getNodeType() != Node.ELEMENT_NODE)
									continue;
								if (childNode.getNodeName().equalsIgnoreCase(
										"id")) {
									id = childNode.getTextContent();
								} else if (childNode.getNodeName()
										.equalsIgnoreCase("name")) {
									name = childNode.getTextContent();
								} else if (childNode.getNodeName()
										.equalsIgnoreCase("city")) {
									city = childNode.getTextContent();
								} else if (childNode.getNodeName()
										.equalsIgnoreCase("province")) {
									province = childNode.getTextContent();
								}
							}
							// The constructor takes id, province, city, name in that order.
							model = new AreaModel(id, province, city, name);
							areas.add(model);
						}
						// All records are inserted in one call after the whole file is parsed, so
						// a parse error skips the insert entirely.
						MCSQLOpenHelper.getInstance(mCtx).insertAreas(areas);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (Throwable e) {
						throw e;
					}

				}
			}).start();
		}
	}
}
