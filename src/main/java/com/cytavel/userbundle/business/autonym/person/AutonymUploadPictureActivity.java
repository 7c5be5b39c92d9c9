/*
 * Runs the screen for uploading identity-document photos. It reads the holder's details and a
 * certificate type from the launching intent. From those it picks either a three-picture layout
 * (front, back and hand-held) or a two-picture layout (front and hand-held). Photo capture,
 * activity results, back navigation and submission are handed to an
 * AutonymUploadPicturePresenterImpl, which is created in init. The View methods here let that
 * presenter toggle "add" hints, show captured bitmaps and record their URLs in fontCardUrl,
 * backCardUrl and handCardUrl, which submitPicture later sends. Image taps share one 500 ms
 * debounce, and page-view events are logged on start and stop.
 */
package com.cytavel.userbundle.business.autonym.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.autonym.AutonymStackManager;
import com.cytavel.userbundle.business.autonym.person.presenter.AutonymUploadPicturePresenter;
import com.cytavel.userbundle.business.autonym.person.presenter.AutonymUploadPicturePresenterImpl;
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil;
import com.cytavel.userbundle.databinding.UserActivityAutonymUploadPictureBinding;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class AutonymUploadPictureActivity extends BaseBackActivity implements AutonymUploadPicturePresenter.View {

    public ImageView addFrontImage;

    public TextView addFrontText;

    public ImageView addHandImage;
    public TextView addHandText;

    /**
     * Hint views for the three-picture layout. Like every view field, they are looked up in init
     * with findViewById, which yields null when the inflated layout lacks the id; that is why each
     * use is null-checked.
     */
    public ImageView fontAddHandTernaryImage;
    public TextView fontAddHandTernaryText;
    public ImageView addHandTernaryImage;
    public TextView addHandTernaryText;
    public ImageView backAddFrontTernaryImage;
    public TextView backAddFrontTernaryText;

    public RoundedImageView backCardTernaryImage;
    public RoundedImageView fontCardTernaryImage;
    public RoundedImageView handCardTernaryImage;

    public ImageView passportImage;
    public ImageView frontPageImage;

    public View ternaryLayout;
    public View twainLayout;

    public UserActivityAutonymUploadPictureBinding binding;

    public AutonymUploadPicturePresenter presenter;

    public RoundedImageView frontCardNoImage;
    public RoundedImageView handCardNoImage;

    public long lastClickTime = 0;
    public String name;
    public String cardId;
    public String country;
    /**
     * Set only by launchWithCallbackKey, so it is null when the screen was opened with
     * launchWithOpenType.
     */
    public String callbackKey;
    public String fontCardUrl;
    public String backCardUrl;
    public String handCardUrl;
    /**
     * Set only by launchWithOpenType; init falls back to 0 when the extra is absent.
     */
    public int openType;
    public String desUrl;
    public String source;
    /**
     * Starts as true but is always overwritten in init before the presenter exists. Most display
     * methods branch on it to choose between the two sets of views.
     */
    public boolean isTernary = true;

    /**
     * Both here and as the intent default, -1 is not in ternaryCertificateTypes, so a missing type
     * always leads to the two-picture layout.
     */
    public int certificateType = -1;
    // Certificate types that use the three-picture layout
    public ArrayList<Integer> ternaryCertificateTypes = new ArrayList<>(Arrays.asList(
            8,
            11,
            17,
            18));

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_autonym_upload_picture;
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    /**
     * These private adapters have the View.OnClickListener signature so init can register them as
     * method references. Each one forwards to a public handle method that applies the debounce.
     */
    private void onFrontCardClick(android.view.View view) {
        handleFrontCardTap();
    }

    private void onHandCardNoClick(android.view.View view) {
        handleHandCardNoTap();
    }

    /**
     * Puts every extra except callbackKey, so init reads callbackKey as null. Neither launcher
     * puts the isCertStatus extra, so submitPicture reads false for intents built here.
     */
    public static void launchWithOpenType(Context context, String name, String cardId, String country, int type,String desUrl,String source,int certificateType) {
        Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("cardId", cardId);
        intent.putExtra("country", country);
        intent.putExtra("openType",type);
        intent.putExtra("desUrl",desUrl);
        intent.putExtra("source",source);
        intent.putExtra("certificateType",certificateType);
        context.startActivity(intent);
    }

    /**
     * Omits openType, so init falls back to 0 for it.
     */
    public static void launchWithCallbackKey(Context context, String name, String cardId, String country, String callbackKey,String desUrl,String source,int certificateType) {
        Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("cardId", cardId);
        intent.putExtra("country", country);
        intent.putExtra("callbackKey", callbackKey);
        intent.putExtra("desUrl",desUrl);
        intent.putExtra("source",source);
        intent.putExtra("certificateType",certificateType);
        context.startActivity(intent);
    }

    @Override
    public int getTopBarResid() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    public void setFrontAddVisible(boolean isVisible) {
        // The front hint lives in a different view pair per layout, so the value of isTernary
        // decides which pair is shown or hidden.
        if (isTernary) {
            if (isVisible) {
                if (fontAddHandTernaryImage != null) {
                    fontAddHandTernaryImage.setVisibility(android.view.View.VISIBLE);
                }
                if (fontAddHandTernaryText != null) {
                    fontAddHandTernaryText.setVisibility(android.view.View.VISIBLE);
                }
            } else {
                if (fontAddHandTernaryImage != null) {
                    fontAddHandTernaryImage.setVisibility(android.view.View.GONE);
                }
                if (fontAddHandTernaryText != null) {
                    fontAddHandTernaryText.setVisibility(android.view.View.GONE);
                }
            }
        } else {
            if (isVisible) {
                if (addFrontImage != null) {
                    addFrontImage.setVisibility(android.view.View.VISIBLE);
                }

                if (addFrontText != null) {
                    addFrontText.setVisibility(android.view.View.VISIBLE);
                }
            } else {
                if (addFrontImage != null) {
                    addFrontImage.setVisibility(android.view.View.GONE);
                }

                if (addFrontText != null) {
                    addFrontText.setVisibility(android.view.View.GONE);
                }
            }
        }

    }

    @Override
    public void setBackAddVisible(boolean isVisible) {
        // There is no isTernary check here; only the three-picture back-card hint views are ever
        // touched.
        if (isVisible) {
            if (backAddFrontTernaryImage != null) {
                backAddFrontTernaryImage.setVisibility(android.view.View.VISIBLE);
            }
            if (backAddFrontTernaryText != null) {
                backAddFrontTernaryText.setVisibility(android.view.View.VISIBLE);
            }
        } else {
            if (backAddFrontTernaryImage != null) {
                backAddFrontTernaryImage.setVisibility(android.view.View.GONE);
            }
            if (backAddFrontTernaryText != null) {
                backAddFrontTernaryText.setVisibility(android.view.View.GONE);
            }
        }
    }

    @Override
    public void setAddHandVisible(boolean isVisible) {

        if (isTernary) {
            if (isVisible) {
                if (addHandTernaryImage != null) {
                    addHandTernaryImage.setVisibility(android.view.View.VISIBLE);
                }
                if (addHandTernaryText != null) {
                    addHandTernaryText.setVisibility(android.view.View.VISIBLE);
                }
            } else {
                if (addHandTernaryImage != null) {
                    addHandTernaryImage.setVisibility(android.view.View.GONE);
                }
                if (addHandTernaryText != null) {
                    addHandTernaryText.setVisibility(android.view.View.GONE);
                }
            }
        } else {
            if (isVisible) {
                if (addHandImage != null) {
                    addHandImage.setVisibility(android.view.View.VISIBLE);
                }
                if (addHandText != null) {
                    addHandText.setVisibility(android.view.View.VISIBLE);
                }
            } else {
                if (addHandImage != null) {
                    addHandImage.setVisibility(android.view.View.GONE);
                }
                if (addHandText != null) {
                    addHandText.setVisibility(android.view.View.GONE);
                }
            }
        }
    }

    @Override
    public void setSubmitEnabled(boolean isEnabled) {
        // Depends on binding, which is set in init, so this must not be called before init.
        binding.submitButton.setEnabled(isEnabled);
    }

    @Override
    public void showErrorDialog(String message) {
        // A null or empty message shows no dialog at all.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        HMUIDialogHelper.Builder04 builder04 = new HMUIDialogHelper.Builder04(this).setMessage(message);

        IDialogContentProvider.ButtonParams buttonParams = new IDialogContentProvider.ButtonParams();
        buttonParams.setText(getString(com.cytavel.hellobikeatlas.R.string.str_know));
        buttonParams.setStyle(0);
        // The single button only dismisses the dialog; touching outside or pressing back also
        // closes it.
        buttonParams.setOnClickListener(HMUIDialogHelper::dismissDialog);
        builder04.addButton(buttonParams);

        HMUIAlertDialog materialDialog = builder04.build();
        materialDialog.setCanceledOnTouchOutside(true);
        materialDialog.setCancelable(true);
        materialDialog.show();
    }

    @Override
    public void showFontCardImage(String url, Bitmap bitmap) {

        // The bitmap goes to whichever front slot matches the layout.
        if (isTernary) {
            if (fontCardTernaryImage != null) {
                fontCardTernaryImage.setImageBitmap(bitmap);
            }
        } else {
            if (frontCardNoImage != null) {
                frontCardNoImage.setImageBitmap(bitmap);
            }
        }

        // The URL is stored even when the target view is null, so submitPicture still sends it.
        this.fontCardUrl = url;
    }

    @Override
    public void showBackCardImage(String url, Bitmap bitmap) {

        // The three-picture view is used regardless of isTernary.
        if (backCardTernaryImage != null) {
            backCardTernaryImage.setImageBitmap(bitmap);
        }


        this.backCardUrl = url;
    }

    @Override
    public void showHandCardImage(String url, Bitmap bitmap) {

        if (isTernary) {
            if (handCardTernaryImage != null) {
                handCardTernaryImage.setImageBitmap(bitmap);
            }
        } else {
            if (handCardNoImage != null) {
                handCardNoImage.setImageBitmap(bitmap);
            }
        }

        // It overwrites any earlier URL, so retaking a photo replaces what will be submitted.
        this.handCardUrl = url;
    }

    private void onHandCardClick(android.view.View view) {
        handleHandCardTap();
    }

    private void onFontCardClick(android.view.View view) {
        handleFontCardTap();
    }

    private void onBackCardClick(android.view.View view) {
        handleBackCardTap();
    }

    /**
     * Reports a tap as a repeat if it comes within 500 ms of the last accepted tap. Since
     * lastClickTime starts at 0, the first tap always passes. For example, an accepted tap at
     * 10000 stores 10000; a tap at 10300 gives a difference of 300, which is at most 500, so it
     * returns true and the stored time stays 10000; a tap at 10600 gives 600 and passes. All five
     * image handlers share this state, so a front tap followed by a hand tap inside the window
     * drops the second.
     */
    public final boolean isDoubleClick() {
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    @Override
    public void init() {
        // Order matters here. Binding and view lookups come before listeners are attached. Extras
        // are read before isTernary is computed, and isTernary is computed before the presenter
        // that receives it. The layout switch and placeholders come last.
        super.init();

        binding = UserActivityAutonymUploadPictureBinding.bind(findViewById(com.cytavel.hellobikeatlas.R.id.root_layout));

        frontCardNoImage = findViewById(com.cytavel.hellobikeatlas.R.id.person_front_cardno_img);
        handCardNoImage = findViewById(com.cytavel.hellobikeatlas.R.id.person_hand_cardno_img);
        handCardTernaryImage = findViewById(com.cytavel.hellobikeatlas.R.id.person_hand_card_img_ternary_iv);
        fontCardTernaryImage = findViewById(com.cytavel.hellobikeatlas.R.id.person_font_card_img_ternary_iv);
        backCardTernaryImage = findViewById(com.cytavel.hellobikeatlas.R.id.person_back_card_img_ternary_iv);

        addHandTernaryImage = findViewById(com.cytavel.hellobikeatlas.R.id.add_hand_img_ternary_iv);
        fontAddHandTernaryImage = findViewById(com.cytavel.hellobikeatlas.R.id.person_font_add_hand_ternary_iv);
        backAddFrontTernaryImage = findViewById(com.cytavel.hellobikeatlas.R.id.person_back_add_front_img_ternary_iv);

        addHandTernaryText = findViewById(com.cytavel.hellobikeatlas.R.id.add_hand_ternary_tv);
        fontAddHandTernaryText = findViewById(com.cytavel.hellobikeatlas.R.id.person_font_add_hand_ternary_tv);
        backAddFrontTernaryText = findViewById(com.cytavel.hellobikeatlas.R.id.person_back_add_front_ternary_tv);

        addHandImage = findViewById(com.cytavel.hellobikeatlas.R.id.add_hand_img);
        addHandText = findViewById(com.cytavel.hellobikeatlas.R.id.add_hand_tv);

        addFrontImage = findViewById(com.cytavel.hellobikeatlas.R.id.add_front_img);
        addFrontText = findViewById(com.cytavel.hellobikeatlas.R.id.add_front_tv);

        passportImage = findViewById(com.cytavel.hellobikeatlas.R.id.passport_iv);
        frontPageImage = findViewById(com.cytavel.hellobikeatlas.R.id.frontpage_iv);

        ternaryLayout = findViewById(com.cytavel.hellobikeatlas.R.id.user_autonym_upload_picture_ternary_ll);
        twainLayout = findViewById(com.cytavel.hellobikeatlas.R.id.user_autonym_upload_picture_twain_ll);

        if (frontCardNoImage != null) {
            frontCardNoImage.setOnClickListener(this::onFrontCardClick);
        }
        if (handCardNoImage != null) {
            handCardNoImage.setOnClickListener(this::onHandCardNoClick);
        }
        if (handCardTernaryImage != null) {
            handCardTernaryImage.setOnClickListener(this::onHandCardClick);
        }
        if (fontCardTernaryImage != null) {
            fontCardTernaryImage.setOnClickListener(this::onFontCardClick);
        }
        if (backCardTernaryImage != null) {
            backCardTernaryImage.setOnClickListener(this::onBackCardClick);
        }

        // Registered with the stack manager here; finish removes it again by its simple class
        // name.
        AutonymStackManager.getInstance().addActivity(this);
        Intent intent = getIntent();

        name = intent.getStringExtra("name");
        cardId = intent.getStringExtra("cardId");
        country = intent.getStringExtra("country");
        callbackKey = intent.getStringExtra("callbackKey");
        // Missing extras fall back to 0 for openType and -1 for certificateType.
        openType = intent.getIntExtra("openType", 0);
        desUrl = intent.getStringExtra("desUrl");
        source = intent.getStringExtra("source");
        certificateType = intent.getIntExtra("certificateType", -1);
        // Both conditions must hold. For example, with AutonymUtil's check true, type 11 gives the
        // three-picture layout, while type 3, or type 11 with the check false, gives two pictures.
        isTernary = AutonymUtil.isTernaryUploadEnabled(this) && ternaryCertificateTypes.contains(certificateType);


        // The same instance is stored in the field, which the other delegating methods use, and
        // passed to setPresenter.
        setPresenter(presenter = new AutonymUploadPicturePresenterImpl(this
                , this
                , callbackKey
                , openType
                , desUrl
                , source
                , isTernary
                , certificateType));

        // Loads into the passport and front-page views whichever layout is active.
        loadPassportImages();

        // This debounce comes from NoDoubleClickListener and is separate from isDoubleClick. The
        // click event is tracked after submitPicture has handed off to the presenter.
        binding.submitButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(android.view.View v) {
                submitPicture();
                String eventId = "usr_click_nonIdCard_certification";
                ClickButtonEvent clickButtonEventEvent = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo", eventId);
                HiUBT.getInstance().track(clickButtonEventEvent);
            }
        });

        // One container is shown and the other hidden, and the submit label is set per layout.
        if (isTernary) {
            if (ternaryLayout != null) {
                ternaryLayout.setVisibility(android.view.View.VISIBLE);
            }
            if (twainLayout != null) {
                twainLayout.setVisibility(android.view.View.GONE);
            }
            binding.submitButton.setText("下一步");
        } else {
            if (ternaryLayout != null) {
                ternaryLayout.setVisibility(android.view.View.GONE);
            }
            if (twainLayout != null) {
                twainLayout.setVisibility(android.view.View.VISIBLE);
            }
            binding.submitButton.setText("认证");
        }

        // Only the three-picture views get placeholder images; the two-picture slots keep whatever
        // the layout defines.
        loadPlaceholderImages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, and every result is then forwarded to the presenter without filtering
        // by request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish does not happen here; closing is left to
        // presenter.onBack, as with the top bar's left action.
        presenter.onBack();
    }

    @Override
    public void onLeftAction() {
        presenter.onBack();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The page id matches the view event in onStart, so each visible period is bracketed by an
        // in and an out event.
        String pageId = "usr_upload_nonIdCard_photo";
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("usr", pageId);
        HiUBT.getInstance().track(pageViewOutEvent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Same page id as the out event in onStop, so the two events pair up.
        String pageId = "usr_upload_nonIdCard_photo";
        PageViewEvent pageViewEvent = new PageViewEvent("usr", pageId);
        HiUBT.getInstance().track(pageViewEvent);
    }

    /**
     * Uses the image loader's companion for the two reference samples. The requests are
     * fire-and-forget, and null views are not checked here.
     */
    public final void loadPassportImages() {
        ImageLoaderManager.Companion companion = ImageLoaderManager.Companion;
        companion.loadImage("https://resource.example/pic_indentify_passport.webp", passportImage);
        companion.loadImage("https://resource.example/pic_identify_frontpage.webp", frontPageImage);
    }

    public final void loadPlaceholderImages() {
        // One camera icon is used for all three add-hints, while each card slot gets its own
        // sample image. Every request is skipped when its view was not found.
        String placeholderUrl = "https://resource.example/autonym_upload_camera_icon.png";
        if (addHandTernaryImage != null) {
            Glide.with(this).load(placeholderUrl).into(addHandTernaryImage);
        }
        if (fontAddHandTernaryImage != null) {
            Glide.with(this).load(placeholderUrl).into(fontAddHandTernaryImage);
        }
        if (backAddFrontTernaryImage != null) {
            Glide.with(this).load(placeholderUrl).into(backAddFrontTernaryImage);
        }

        String ternaryUrl = "https://resource.example/person_hand_card_img_ternary_iv.png";
        if (handCardTernaryImage != null) {
            Glide.with(this).load(ternaryUrl).into(handCardTernaryImage);
        }

        String fontUrl = "https://resource.example/person_font_card_img_ternary_iv.png";
        if (fontCardTernaryImage != null) {
            Glide.with(this).load(fontUrl).into(fontCardTernaryImage);
        }

        String backUrl = "https://resource.example/person_back_card_img_ternary_iv.png";
        if (backCardTernaryImage != null) {
            Glide.with(this).load(backUrl).into(backCardTernaryImage);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removal is by simple class name, which matches the entry added in init.
        AutonymStackManager.getInstance().removeActivity(AutonymUploadPictureActivity.class.getSimpleName());
    }

    public void submitPicture() {
        // Sends whatever URLs the show methods last stored, in the order front, hand, back; any
        // slot never captured is passed as null. isCertStatus falls back to false when absent.
        presenter.submitPictures(name, cardId, country, fontCardUrl, handCardUrl, backCardUrl, getIntent().getBooleanExtra("isCertStatus", false));
    }

    /**
     * Only the three-picture layout wires this handler, to the back-card slot.
     */
    public void handleBackCardTap() {
        if (!isDoubleClick()) {
            presenter.takeBackCardPhoto();
        }
    }

    public void handleFrontCardTap() {
        if (!isDoubleClick()) {
            presenter.takeFrontCardPhoto();
        }
    }

    /**
     * This handler serves the two-picture hand slot, and handleHandCardTap serves the
     * three-picture one. Both end in the same presenter call, behind the shared debounce.
     */
    public void handleHandCardNoTap() {
        if (!isDoubleClick()) {
            presenter.takeHandCardPhoto();
        }
    }

    public void handleHandCardTap() {
        if (!isDoubleClick()) {
            presenter.takeHandCardPhoto();
        }
    }

    /**
     * This is the three-picture counterpart of handleFrontCardTap and makes the same presenter
     * call.
     */
    public void handleFontCardTap() {
        if (!isDoubleClick()) {
            presenter.takeFrontCardPhoto();
        }
    }

}
