/*
 * Manages a screen that lists up to three bound bank cards and one Alipay account, each drawn in a
 * fixed BankCardItemLayout slot. Adds and deletes are staged in flags and fields by addCard,
 * addAlipay, long clicks and the confirm dialog, then sent by connection() once startConnection()
 * runs. onHttpResponseSuccess applies the server's answer to mCards, mAlipays or the object
 * returned by GetUser(), then redraws every slot with refreshCardLayout().
 * prepareAfterSuperOncreate must run before the other methods, since it looks up every view and
 * builds the slot lists they dereference.
 */
package com.wellevik.microcredit.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.application.MicroCreditApp;
import com.wellevik.microcredit.model.DebitAlipayModel;
import com.wellevik.microcredit.model.DebitCardModel;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.views.BankCardItemLayout;
import com.wellevik.microcredit.views.BankCardItemLayoutStatus;
import com.wellevik.microcredit.views.CardIdEditText;

import java.util.ArrayList;

public class DebitcardBaseActivity extends HttpActivity implements
		View.OnClickListener, View.OnLongClickListener {
  /**
   * Slot positions in mCardLayouts; onLongClick also stores them as the mCards index to delete,
   * which works because refreshCardLayout draws mCards.get(k) in slot k.
   */
  protected static final int IndexCardLayout0 = 0;
  protected static final int IndexCardLayout1 = 1;
  protected static final int IndexCardLayout2 = 2;

  /**
   * The single slot in mAlipayLayouts, also used as the mAlipays index for a delete.
   */
  protected static final int IndexAlipayLayout0 = 0;

  // bank names and logos:
  public static String[] BankNames = null;
  /**
   * Class-wide arrays, loaded by initBankRes on its first call and then reused by later instances.
   */
  public static String[] BankLogos = null;

  // 添加银行卡
  protected Button mAddCardBtn = null;
  protected ViewGroup mAddCardLayout = null;
  protected CardIdEditText mAddCardEt = null;

  // 添加支付宝
  protected Button mAddAlipayBtn = null;
  protected ViewGroup mAddAlipayLayout = null;
  protected CardIdEditText mAddAlipayEt = null;

  /**
   * True while either add field has focus; the back key then leaves input mode through
   * resetNavigation instead of closing the screen.
   */
  protected boolean mPrepareToInput = false;

  protected ArrayList<BankCardItemLayout> mCardLayouts = null; // 代表已绑定卡的三个位置的layout

  protected ArrayList<BankCardItemLayout> mAlipayLayouts = null; // 代表已绑定支付宝的一个位置的layout

  protected ArrayList<DebitCardModel> mCards = null; // 代表已绑定的卡的arraylist, mCards的最新的状态能够代表当前已绑定的卡的状况

  protected ArrayList<DebitAlipayModel> mAlipays = null; // 代表已绑定的支付宝的arraylist, mAlipays的最新的状态能够代表当前已绑定的支付宝的状况

  /**
   * Set by onLongClick, read and cleared by connection(), and also cleared whenever the confirm
   * dialog closes.
   */
  protected boolean mToDeleteDebitCard = false; // 标记是否要删除一张debitCard
  protected boolean mToDeleteDebitAlipay = false; // 标记是否要删除一张debitAlipay

  /**
   * Read only while mToDeleteDebitCard is set; a successful delete removes this index from mCards.
   */
  protected int mIndexToRemove = -1; // 标记将要删除的debitcard在arraylist中的position
  protected int mIndexToRemove_Alipay = -1; // 标记将要删除的alipay在arraylist中的position

  protected String mIdToAdd = null; // 标记需要添加的debitcard的number
  /**
   * Alipay counterpart of mIdToAdd, filled by checkAlipay and cleared after add_alipay succeeds.
   */
  protected String mIdToAdd_Alipay = null;

  /**
   * connection() sends an add only when its flag is set and the matching staged number is
   * non-empty.
   */
  protected boolean mToAddDebitcard = false;
  protected boolean mToAddDebitAlipay = false;
  protected boolean mToCheckDebitCard = false;
  protected boolean mToCheckDebitAlipay = false;

  protected boolean mIsEditing = false; // 这个flag标示是否进入了页面的编辑状态

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Returns both sections to their idle look: add buttons shown, input rows hidden and emptied,
   * and the last card slot and the Alipay slot given the normal background instead of the bottom
   * one.
   */
  protected void showAddBtn() {
    mAddCardBtn.setVisibility(View.VISIBLE);
    mAddCardLayout.setVisibility(View.GONE);
    mAddCardEt.setText("");
    // Slot 2 is the last card row; refreshCardLayout gives it the bottom background only when all
    // three cards are bound, so it is reset to normal here.
    mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout2)
        .setRootBackgroundNomal();

    mAddAlipayBtn.setVisibility(View.VISIBLE);
    mAddAlipayLayout.setVisibility(View.GONE);
    mAddAlipayEt.setText("");
    mAlipayLayouts.get(DebitcardBaseActivity.IndexAlipayLayout0)
        .setRootBackgroundNomal();
  }

  /**
   * Redraws every slot from mCards and mAlipays and leaves editing mode. With two cards, for
   * example, slots 0 and 1 show mCards 0 and 1 with their thumbs and slot 2 is hidden. A null list
   * counts as empty, and a card count above three leaves the card slots as they were.
   */
  protected void refreshCardLayout() {
    mIsEditing = false;
    // Runs before the per-slot states are set, so the full-list cases below can hide an add button
    // that showAddBtn has just shown again.
    resetNavigation();
    int size = 0;
    if (mCards != null)
      size = mCards.size();
    Log.d("refreshCardLayout", "mCards size is" + size);
    switch (size) {
      case 0:
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout0).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutGone);
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout1).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutGone);
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout2).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutGone);
        break;

      case 1:
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout0).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutStatusNormal);
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout1).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutGone);
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout2).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutGone);
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout0).setCardId(
            mCards.get(0).getNumber());
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout0).setThumb(mCards.get(0).getThumb());
        break;

      case 2:
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout0).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutStatusNormal);
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout1).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutStatusNormal);
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout2).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutGone);
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout0).setCardId(
            mCards.get(0).getNumber());
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout1).setCardId(
            mCards.get(1).getNumber());

        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout0).setThumb(mCards.get(0).getThumb());
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout1).setThumb(mCards.get(1).getThumb());
        break;

      case 3:
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout0).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutStatusNormal);
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout1).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutStatusNormal);
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout2).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutStatusNormal);
        // With all three slots used, slot 2 is the final row and no add button follows it.
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout2).setRootBackgroundBottom();
        mAddCardBtn.setVisibility(View.GONE);

        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout0).setCardId(
            mCards.get(0).getNumber());
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout1).setCardId(
            mCards.get(1).getNumber());
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout2).setCardId(
            mCards.get(2).getNumber());

        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout0).setThumb(mCards.get(0).getThumb());
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout1).setThumb(mCards.get(1).getThumb());
        mCardLayouts.get(DebitcardBaseActivity.IndexCardLayout2).setThumb(mCards.get(2).getThumb());
        break;

      default:
        break;
    }

    // The Alipay section has one slot: when it is filled it takes the bottom background and its
    // add button is hidden.
    int alisize = 0;
    if (mAlipays != null)
      alisize = mAlipays.size();
    Log.d("DebitcardBaseActivity", "now mAlipays" + alisize);
    switch (alisize) {
      case 0:
        mAlipayLayouts.get(DebitcardBaseActivity.IndexAlipayLayout0).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutGone);

        break;

      case 1:

        mAlipayLayouts.get(DebitcardBaseActivity.IndexAlipayLayout0).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutStatusNormal);
        mAlipayLayouts.get(DebitcardBaseActivity.IndexAlipayLayout0).setRootBackgroundBottom();
        mAddAlipayBtn.setVisibility(View.GONE);

        mAlipayLayouts.get(DebitcardBaseActivity.IndexAlipayLayout0).setCardId(
            mAlipays.get(0).getNumber());
        Log.d("", "Alipay number is" + mAlipays.get(0).getNumber() + "and id is"
            + mAlipays.get(0).getId());
        break;
      default:
        break;
    }
  }

  /**
   * Each add button opens its own add screen with a distinct request code, 7 for cards and 8 for
   * Alipay, which onActivityResult matches.
   */
  @Override
  public void onClick(View v) {
    if (v.equals(mAddCardBtn)) {
      mIsEditing = true;
      Intent i = new Intent(mCtx, DebitcardAddActivity.class);
      startActivityForResult(i, 7);
    }

    if (v.equals(mAddAlipayBtn)) {
      mIsEditing = true;
      Intent i = new Intent(mCtx, DebitAlipayAddActivity.class);
      startActivityForResult(i, 8);
    }
  }

  /**
   * Both request codes lead to a redraw whatever resultCode is, so the screen shows whatever
   * mCards and mAlipays hold on return; the redraw also clears mIsEditing.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 7) {
      refreshCardLayout();
    }
    if (requestCode == 8) {
      refreshCardLayout();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * While editing, the left button cancels by redrawing, which clears mIsEditing; otherwise it
   * closes the screen.
   */
  @Override
  public void onLeftButtonClick(View v) {
    if (mIsEditing) {
      refreshCardLayout();
    } else {
      this.finish();
    }
  };

  /**
   * Submits both inputs independently: each non-empty field is staged and sent, and each empty one
   * shows its own toast.
   */
  @Override
  public void onRightButtonClick(View v) {
    super.onRightButtonClick(v);

    if (checkCard()) {
      addCard();
    }
    if (checkAlipay()) {
      addAlipay();
    }
  }

  /**
   * Leaves input mode. mPrepareToInput is cleared directly as well, so the next back key closes
   * the screen rather than being consumed.
   */
  protected void resetNavigation() {
    showAddBtn();
    mAddCardEt.clearFocus();
    mPrepareToInput = false;
    mNavigation.enableRightButton(false);
    setNavigationLeftButtonBack();
  }

  /**
   * In input mode the back key only leaves input mode and is consumed; every other key, and back
   * outside input mode, goes to the base class.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (mPrepareToInput) {
          resetNavigation();
          handled = true;
        }
        break;
    }
    if (!handled) {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  /**
   * Wires the views the rest of the class depends on. The three card slots are added in order so
   * list index k is slot k, which refreshCardLayout, addCard and onLongClick rely on. Both add
   * fields submit on the IME done action or a hardware enter key-down and write their focus into
   * mPrepareToInput.
   */
  @Override
  protected void prepareAfterSuperOncreate() {
    initBankRes();
    mAddCardLayout = (ViewGroup) findViewById(R.id.add_card_layout);
    mAddCardEt = (CardIdEditText) findViewById(R.id.add_card_et);
    mAddCardBtn = (Button) findViewById(R.id.add_card_btn);
    mAddCardBtn.setOnClickListener(this);

    mCardLayouts = new ArrayList<BankCardItemLayout>(3);
    BankCardItemLayout b0 = (BankCardItemLayout) findViewById(R.id.bankitem_0);
    BankCardItemLayout b1 = (BankCardItemLayout) findViewById(R.id.bankitem_1);
    BankCardItemLayout b2 = (BankCardItemLayout) findViewById(R.id.bankitem_2);
    mCardLayouts.add(b0);
    mCardLayouts.add(b1);
    mCardLayouts.add(b2);
    b0.setOnLongClickListener(this);
    b1.setOnLongClickListener(this);
    b2.setOnLongClickListener(this);

    mAddCardEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE)
            || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// soft
          // keyboard
          // done
          // key
          // or
          // keyboard
          // enter
          // key
          if (checkCard()) {
            addCard();
          }
        }
        // Returning false lets the editor's default handling of the action still run.
        return false;
      }
    });

    // Both fields write the same flag, so the latest focus change decides it.
    mAddCardEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        mPrepareToInput = hasFocus;
      }
    });
    mAddAlipayLayout = (ViewGroup) findViewById(R.id.add_alipay_layout);
    mAddAlipayEt = (CardIdEditText) findViewById(R.id.add_alipay_et);
    mAddAlipayBtn = (Button) findViewById(R.id.add_alipay_btn);
    mAddAlipayBtn.setOnClickListener(this);

    mAlipayLayouts = new ArrayList<BankCardItemLayout>(1);
    BankCardItemLayout b0_alipay = (BankCardItemLayout) findViewById(R.id.alipayitem_0);

    mAlipayLayouts.add(b0_alipay);
    b0_alipay.setOnLongClickListener(this);

    mAddAlipayEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE)
            || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          if (checkAlipay()) {
            addAlipay();
          }
        }
        return false;
      }
    });

    mAddAlipayEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        mPrepareToInput = hasFocus;
      }
    });

  }

  /**
   * Copies the field text into mIdToAdd before testing it, so connection() sends exactly the
   * checked text; only emptiness, as judged by isEmptyString, is tested.
   */
  protected boolean checkCard() {
    boolean valid = true;
    mIdToAdd = mAddCardEt.getText().toString();
    if (isEmptyString(mIdToAdd)) {
      toast(R.string.toast_debitcard_empty);
      valid = false;
    }
    return valid;
  }

  /**
   * Same steps as checkCard for the Alipay field, reusing the card empty toast.
   */
  protected boolean checkAlipay() {
    boolean valid = true;
    mIdToAdd_Alipay = mAddAlipayEt.getText().toString();
    if (isEmptyString(mIdToAdd_Alipay)) {
      toast(R.string.toast_debitcard_empty);
      valid = false;
    }
    return valid;
  }

  /**
   * Loads each array only while it is still null, so repeated calls read the resources once.
   */
  public static void initBankRes() {
    if (BankNames == null) {
      BankNames = MicroCreditApp.getMyApplicationCtx().getResources().getStringArray(R.array.banks);
    }
    if (BankLogos == null) {
      BankLogos = MicroCreditApp.getMyApplicationCtx().getResources()
          .getStringArray(R.array.banks_logo);
    }
  }

  /**
   * Shows the new card at once in the next free slot, then queues the server add. With one card
   * bound, index is 1: slot 1 shows the typed number with the normal background and the add button
   * stays visible; with two, slot 2 takes the bottom background and the button is hidden. With
   * three or more no slot changes, but the request is still queued.
   */
  protected void addCard() {
    int index = -1;
    switch (mCards.size()) {
      case 0:
        index = DebitcardBaseActivity.IndexCardLayout0;
        break;

      case 1:
        index = DebitcardBaseActivity.IndexCardLayout1;
        break;

      case 2:
        index = DebitcardBaseActivity.IndexCardLayout2;
        break;

      default:
        break;
    }
    if (index != -1) {
      BankCardItemLayout item = mCardLayouts.get(index);
      item.changeLayoutStatusTo(BankCardItemLayoutStatus.BankCardItemLayoutStatusNormal);
      // 设置文字
      item.setCardId(mAddCardEt.getText().toString());
      // 设置背景
      if (index == 2) {
        item.setRootBackgroundBottom();
        mAddCardBtn.setVisibility(View.GONE);
      } else {
        item.setRootBackgroundNomal();
        mAddCardBtn.setVisibility(View.VISIBLE);
      }
      mAddCardLayout.setVisibility(View.GONE);

    }
    // connection() reads this flag once startConnection runs and clears it when it sends the add.
    mToAddDebitcard = true;
    startConnection();
  }

  /**
   * Alipay version of addCard: only an empty mAlipays fills slot 0, which is the last row, so it
   * gets the bottom background and the add button is hidden.
   */
  protected void addAlipay() {
    int index = -1;
    switch (mAlipays.size()) {
      case 0:
        index = DebitcardBaseActivity.IndexAlipayLayout0;
        break;

      default:
        break;
    }
    if (index != -1) {
      BankCardItemLayout item = mAlipayLayouts.get(index);
      item.changeLayoutStatusTo(BankCardItemLayoutStatus.BankCardItemLayoutStatusNormal);
      // 设置文字
      item.setCardId(mAddAlipayEt.getText().toString());
      // 设置背景
      item.setRootBackgroundBottom();
      mAddAlipayBtn.setVisibility(View.GONE);
      mAddAlipayLayout.setVisibility(View.GONE);
    }
    mToAddDebitAlipay = true;
    startConnection();
  }

  /**
   * Dispatches on the API path. On success a delete hides and removes the item at the stored
   * index, and an add builds a model from the staged number plus the id field of mJsonObject,
   * hands it to GetUser(), redraws and clears the staged state. On a bad status a failed add
   * redraws to take back the slot filled ahead of time and toasts, while a failed delete only
   * toasts.
   */
  @Override
  protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object data) {
    if (statusOk()) {
      if (request.equalAPI("")) {
      } else if (request.equalAPI("rest/approve/delete_debitcard")) {
        // Removing from mCards and then redrawing shifts later cards up: deleting index 0 of three
        // moves the old cards 1 and 2 into slots 0 and 1 and hides slot 2.
        mCardLayouts.get(mIndexToRemove).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutGone);
        mCards.remove(mIndexToRemove);
        refreshCardLayout();
      } else if (request.equalAPI("rest/approve/add_debitcard")) {
        DebitCardModel newCard = new DebitCardModel(mIdToAdd, mJsonObject.optString("id"));
        GetUser().addDebitcard(newCard);
        refreshCardLayout();
        // Cleared after the redraw so a later connection() does not send this card again.
        mToAddDebitcard = false;
        mIdToAdd = null;
      } else if (request.equalAPI("rest/approve/delete_alipay")) {
        mAlipayLayouts.get(mIndexToRemove_Alipay).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutGone);
        mAlipays.remove(mIndexToRemove_Alipay);
        refreshCardLayout();
      } else if (request.equalAPI("rest/approve/add_alipay")) {
        DebitAlipayModel newAlipay = new DebitAlipayModel(mIdToAdd_Alipay, mJsonObject
            .optString("id"));
        GetUser().addAlipay(newAlipay);
        refreshCardLayout();
        mToAddDebitAlipay = false;
        mIdToAdd_Alipay = null;
      }
    } // statusBad
    else {
      if (request.equalAPI("")) {
        mCardLayouts.get(mCards.size()).changeLayoutStatusTo(
            BankCardItemLayoutStatus.BankCardItemLayoutStatusWarning);
      } else if (request.equalAPI("rest/approve/delete_debitcard")
          || request.equalAPI("rest/approve/delete_alipay")) {
        // A refused delete leaves mCards, mAlipays and the slots unchanged.
        toast(R.string.toast_debitcard_delete_fail);
      } else if (request.equalAPI("rest/approve/add_debitcard")) {
        refreshCardLayout();
        toast(R.string.toast_debitcard_add_fail);
      } else if (request.equalAPI("rest/approve/add_alipay")) {
        refreshCardLayout();
        toast(R.string.toast_debitcard_add_fail);
      }
    }

  }

  @Override
  protected void onHttpResponseFailure(Throwable error, MCRequestModel request, Object data) {
    // As for a refused add, the redraw removes the slot that addCard or addAlipay filled.
    if (request.equalAPI("rest/approve/add_debitcard") || request.equalAPI("rest/approve/add_alipay")) {
      refreshCardLayout();
    }
  }

  /**
   * Returns true with no check of the inputs.
   */
  @Override
  protected boolean isAvailableNext() {
    return true;
  }

  /**
   * Within each kind, an add takes precedence over a delete in the same pass. Each flag is cleared
   * as soon as its request is issued.
   */
  @Override
  protected void connection() {
    // Cards and Alipay are handled separately, so one pass can send up to two requests, one per
    // kind. For example, a staged card add whose mIdToAdd is empty is skipped, and a pending card
    // delete is sent in its place.
    if (mToAddDebitcard && !isEmptyString(mIdToAdd)) {
      RequestParams params = new RequestParams();
      params.put("debitcard_num", mIdToAdd);
      httpPostResponseString(new MCRequestModel("rest/approve/add_debitcard", params),
          DIALOG_UPLOAD);
      mToAddDebitcard = false;
    } else if (mToDeleteDebitCard) {
      deleteDebitcard(mCards.get(mIndexToRemove).getId());
      mToDeleteDebitCard = false;
    }
    if (mToAddDebitAlipay && !isEmptyString(mIdToAdd_Alipay)) {
      RequestParams params_alipay = new RequestParams();
      params_alipay.put("alipay_num", mIdToAdd_Alipay);
      httpPostResponseString(new MCRequestModel("rest/approve/add_alipay", params_alipay),
          DIALOG_UPLOAD);
      mToAddDebitAlipay = false;
    } else if (mToDeleteDebitAlipay) {
      Log.d("connection", "mToDeleteDebitAlipay is true");
      deleteDebitAlipay((mAlipays.get(mIndexToRemove_Alipay)).getId());
      mToDeleteDebitAlipay = false;
    }
  }

  /**
   * Picks the item to delete from the view id and asks for confirmation; nothing is sent until the
   * dialog's OK. Another view id still opens the dialog with nothing staged. Returning true
   * consumes the long click.
   */
  @Override
  public boolean onLongClick(View v) {
    switch (v.getId()) {
      case R.id.bankitem_0:
        mIndexToRemove = IndexCardLayout0;
        mToDeleteDebitCard = true;
        break;

      case R.id.bankitem_1:
        mIndexToRemove = IndexCardLayout1;
        mToDeleteDebitCard = true;
        break;

      case R.id.bankitem_2:
        mIndexToRemove = IndexCardLayout2;
        mToDeleteDebitCard = true;
        break;

      case R.id.alipayitem_0:
        mIndexToRemove_Alipay = IndexAlipayLayout0;
        mToDeleteDebitAlipay = true;
        break;
    }
    showDialog(DIALOG_REMOVE_CARD);
    return true;
  }

  /**
   * Builds the remove-card confirmation; any other dialog id goes to the base class.
   */
  @Override
  protected Dialog onCreateDialog(int id, Bundle args) {
    Dialog dialog = null;
    switch (id) {
      case DIALOG_REMOVE_CARD:
        // OK starts the connection that sends the delete recorded by onLongClick. Cancel only
        // dismisses the dialog, which drops that delete.
        dialog = new AlertDialog.Builder(mCtx).setMessage(R.string.dialog_remove_card_msg)
            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                startConnection();
              }
            }).setNegativeButton(R.string.dialog_cancel, null)
            .create();
        // However the dialog closes, OK has sent the delete already, so no later connection sends
        // it unconfirmed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            mToDeleteDebitCard = false;
            mToDeleteDebitAlipay = false;
          }
        });
        break;

      default:
        dialog = super.onCreateDialog(id, args);
        break;
    }
    return dialog;
  }

}
