/*
 * Models one ad item, which AdvList reads from JSON through JacksonJsoner and the @Value keys.
 * afterRead then wraps each single quartile pixel string into a one-element array. It also keeps
 * or drops phone and link depending on whether each passes PhoneNumberUtils.isGlobalPhoneNumber.
 * setMraidFile switches the ad to the MRAID kind and keeps mraidUrl and duration in step with the
 * file, and getType reports MRAID whenever mraidFile is set. Static helpers map block types to
 * type strings and pick a skip time from three candidates. getContentValues builds rows keyed by
 * column names.
 */
package ru.valvonex.models.adv;

import android.content.ContentValues;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Arrays;

import ru.valvonex.mapping.CustomAfterRead;
import ru.valvonex.mapping.value.BaseValue;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public final class Adv extends BaseValue implements CustomAfterRead {

    @Value(jsonKey = "campaign_id")
    public int campaign_id = 0;

    @Value(jsonKey = "order_id")
    public int order_id = 0;

    @Value(jsonKey = "link")
    public String link;

    @Value(jsonKey = "phone")
    public String phone;

    @Value(jsonKey = "title")
    public String title;

    @Value(jsonKey = "duration")
    public int duration = 0;

    @Value(jsonKey = "content_type")
    public String content_type;

    @Value
    public boolean isVpaid;

    @Value
    public String mraidUrl;

    @Value(jsonKey = "files")
    public MediaFile[] files;

    @Value(jsonKey = "id")
    public int id = 0;

    @Value
    public String[] errorPixels;

    @Value(jsonKey = "can_skip")
    public boolean can_skip = false;

    @Value(jsonKey = "sec_to_mark")
    public int sec_to_mark = 0;

    @Value(jsonKey = "percent_to_mark")
    public int percent_to_mark = 0;

    @Value
    public int skipTime = 0;

    @Value
    public int skipTime2 = 0;

    @Value
    public int skipOffset = 0;

    @Value
    public boolean isSkipped;

    /**
     * Null until AdvList sets it from whether link or phone is non-blank; being boxed, it can tell
     * "unset" apart from false.
     */
    @Value
    public Boolean isClickable = null;

    @Value(jsonKey = "show_move_adv_site")
    public boolean show_move_adv_site = false;

    @Value
    public boolean needShowControls = true;

    @Value
    public boolean clicked = false;

    public enum AdvSkipStatus {
        NONE,
        SKIP,
        CLOSE
    }

    @Value(jsonKey = "save_show")
    public boolean save_show = false;

    @Value
    public String adId;

    @Value
    public String marker;

    @Value
    public String[] clickTracking;

    @Value
    public String addClick;

    @Value
    public String skipAdv;

    @Value
    public String[] pxVastAudit;

    @Value
    public String[] pxVastAuditPause;

    @Value
    public String[] pxVastAuditResume;

    @Value(jsonKey = "close_px_audit")
    public String close_px_audit;

    @Value
    public String[] pxVastAuditAcceptInvitationLinear;

    @Value
    public String[] pxVastAuditCloseLinear;

    @Value
    public Vast.Tracking[] pxVastAuditProgress;

    @Value
    public String[] pxVastAuditSkip;

    @Value
    public String[] pxVastAuditUnmute;

    @Value
    public String[] pxVastAuditMute;

    @Value(jsonKey = "px_audit")
    public String[] px_audit;

    @Value(jsonKey = "px_audit_click")
    public String px_audit_click;

    /**
     * afterRead overwrites each of these four with a one-element array built from the matching
     * px_audit_* string.
     */
    @Value
    public String[] px_audits_25;
    @Value
    public String[] px_audits_50;
    @Value
    public String[] px_audits_75;
    @Value
    public String[] px_audits_100;

    @Value(jsonKey = "px_audit_25")
    public String px_audit_25;

    @Value(jsonKey = "px_audit_50")
    public String px_audit_50;

    @Value(jsonKey = "px_audit_75")
    public String px_audit_75;

    @Value(jsonKey = "px_audit_100")
    public String px_audit_100;

    @Value
    public String vastString;

    @Value
    public Vast.AdvMediaFile mraidFile;

    @Value
    public RpcAdvContext rpcAdvContext;

    public boolean mraidLoaded = false;

    @Value(jsonKey = "adv_network_title")
    public String adv_network_title;

    @Deprecated @Value(jsonKey = "adv_network_logo_url")
    public String adv_network_logo_url;

    @Value(jsonKey = "type")
    public String type;

    @Value(jsonKey = "third_party_adv_xml_link")
    public String third_party_adv_xml_link;

    @Value
    public IAdvStatistics advStatistics;

    @Value
    public boolean isGpmd = false;

    /**
     * Checks super.equals first, then compares a chosen subset of fields. skipTime2, skipOffset,
     * isSkipped, isClickable, isVpaid, isGpmd, errorPixels, marker, adId, vastString,
     * px_audit_click, the px_audits_* arrays and several pxVastAudit arrays play no part.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        if (!super.equals(object)) return false;

        Adv adv = (Adv) object;

        if (campaign_id != adv.campaign_id) return false;
        if (can_skip != adv.can_skip) return false;
        if (clicked != adv.clicked) return false;
        if (duration != adv.duration) return false;
        if (id != adv.id) return false;
        if (mraidLoaded != adv.mraidLoaded) return false;
        if (order_id != adv.order_id) return false;
        if (percent_to_mark != adv.percent_to_mark) return false;
        if (save_show != adv.save_show) return false;
        if (sec_to_mark != adv.sec_to_mark) return false;
        if (show_move_adv_site != adv.show_move_adv_site) return false;
        if (skipTime != adv.skipTime) return false;
        // Strings use the null-safe pattern: two nulls are equal, and a null against a value is
        // not. TextUtils.equals below gives the same result.
        if (addClick != null ? !addClick.equals(adv.addClick) : adv.addClick != null) return false;
        if (advStatistics != null ? !advStatistics.equals(adv.advStatistics) : adv.advStatistics != null) return false;
        // Arrays.equals compares element by element using each element's equals, and treats two
        // null arrays as equal.
        if (!Arrays.equals(clickTracking, adv.clickTracking)) return false;
        if (close_px_audit != null ? !close_px_audit.equals(adv.close_px_audit) : adv.close_px_audit != null) return false;
        if (content_type != null ? !content_type.equals(adv.content_type) : adv.content_type != null) return false;
        if (rpcAdvContext != null ? !rpcAdvContext.equals(adv.rpcAdvContext) : adv.rpcAdvContext != null) return false;
        if (!Arrays.equals(files, adv.files)) return false;
        if (link != null ? !link.equals(adv.link) : adv.link != null) return false;
        if (mraidFile != null ? !mraidFile.equals(adv.mraidFile) : adv.mraidFile != null) return false;
        if (mraidUrl != null ? !mraidUrl.equals(adv.mraidUrl) : adv.mraidUrl != null) return false;
        if (phone != null ? !phone.equals(adv.phone) : adv.phone != null) return false;
        if (!Arrays.equals(px_audit, adv.px_audit)) return false;
        if (!TextUtils.equals(px_audit_100, adv.px_audit_100)) return false;
        if (!TextUtils.equals(px_audit_25, adv.px_audit_25)) return false;
        if (!TextUtils.equals(px_audit_50, adv.px_audit_50)) return false;
        if (!TextUtils.equals(px_audit_75, adv.px_audit_75)) return false;
        if (!Arrays.equals(pxVastAudit, adv.pxVastAudit)) return false;
        if (!Arrays.equals(pxVastAuditPause, adv.pxVastAuditPause)) return false;
        if (!Arrays.equals(pxVastAuditResume, adv.pxVastAuditResume)) return false;
        if (skipAdv != null ? !skipAdv.equals(adv.skipAdv) : adv.skipAdv != null) return false;
        if (third_party_adv_xml_link != null ? !third_party_adv_xml_link.equals(adv.third_party_adv_xml_link) : adv.third_party_adv_xml_link != null) return false;
        if (adv_network_logo_url != null ? !adv_network_logo_url.equals(adv.adv_network_logo_url) : adv.adv_network_logo_url != null) return false;
        if (adv_network_title != null ? !adv_network_title.equals(adv.adv_network_title) : adv.adv_network_title != null) return false;
        if (title != null ? !title.equals(adv.title) : adv.title != null) return false;
        return (type != null ? type.equals(adv.type) : adv.type == null);
    }

    @Override
    public void afterRead() {
        // A null px_audit_25 still yields a one-element array holding null, not an empty array;
        // the same holds for the other three.
        px_audits_25 = new String[]{px_audit_25};
        px_audits_50 = new String[]{px_audit_50};
        px_audits_75 = new String[]{px_audit_75};
        px_audits_100 = new String[]{px_audit_100};

        // The invalid phone is cleared before the link check, so a phone-number link can then take
        // its place. For example, phone "abc" with a link that passes the check ends with phone
        // set to that link and link null.
        if (!TextUtils.isEmpty(phone) && !PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            phone = null;
        }
        // A phone number given as the link is moved to phone
        if (!TextUtils.isEmpty(link) && PhoneNumberUtils.isGlobalPhoneNumber(link)) {
            if (TextUtils.isEmpty(phone)) {
                phone = link;
            }
            // The link is cleared even when phone already held a valid number; that number is kept
            // and the link is dropped.
            link = null;
        }
    }

    /**
     * type must not be null, since switching on null throws NullPointerException. Any block type
     * not listed returns null, and POSTROLL_PAUSE shares "postroll" with POSTROLL.
     */
    public static String getAdvType(AdvBlockType type) {
        String advType = null;
        switch (type) {
            case PREROLL:
                advType = "preroll";
                break;
            case PAUSEROLL:
                advType = "pauseroll";
                break;
            case MIDROLL:
                advType = "midroll";
                break;
            case POSTROLL_PAUSE:
            case POSTROLL:
                advType = "postroll";
                break;
        }
        return advType;
    }

    /**
     * Builds a row from this ad's id, campaign_id and order_id plus the caller's values. The type
     * column comes from sType, not from this ad's type field.
     */
    public ContentValues getContentValues(final String watchedId, final long lLinuxTime, final String site, final String sType) {
        ContentValues values = new ContentValues();

        values.put("id", id);
        values.put("campaign_id", campaign_id);
        values.put("order_id", order_id);
        values.put("watched_id", watchedId);
        values.put("linux_time", lLinuxTime);
        values.put("site", site);
        values.put("type", sType);

        return values;
    }

    /**
     * Builds a one-column row holding only the time of the last ad block.
     */
    public static ContentValues getContentValues(long lLastAdvBlockLinuxTime) {
        ContentValues values = new ContentValues();

        values.put("last_adv_block_linux_time", lLastAdvBlockLinuxTime);

        return values;
    }

    public enum AdvType {
        NONE,
        MRAID,
        VIDEO,
    }

    /**
     * Never returns NONE: any non-null mraidFile gives MRAID, and everything else gives VIDEO.
     */
    public AdvType getType() {
        return (mraidFile != null) ? AdvType.MRAID : AdvType.VIDEO;
    }

    public int getDurationSec() {
        return duration;
    }

    /**
     * isVpaid becomes true even when null is passed; in that case mraidUrl and duration are
     * cleared to null and 0, so getType falls back to VIDEO.
     */
    public void setMraidFile(Vast.AdvMediaFile mraidFile) {
        mraidLoaded = false;
        this.mraidFile = mraidFile;
        isVpaid = true;
        if (mraidFile != null) {
            mraidUrl = mraidFile.url;
            duration = mraidFile.duration;
        } else {
            mraidUrl = null;
            duration = 0;
        }
    }

    /**
     * isGpmd is checked first; when it is true, Vast.isIma is not called.
     */
    public boolean isIma(VersionInfo versionInfo) {
        return isGpmdIma() || isGoogleIma(versionInfo);
    }

    public boolean isGoogleIma(VersionInfo versionInfo) {
        return Vast.isIma(versionInfo, third_party_adv_xml_link);
    }

    public boolean isGpmdIma() {
        return isGpmd;
    }

    /**
     * A candidate counts only within 0..secDuration inclusive. skipTime wins over skipTime2, and a
     * valid skipOffset then caps the result, or stands alone if neither is valid; otherwise the
     * result is -1. For example, with skipTime 40, skipTime2 5, skipOffset 8 and secDuration 30:
     * 40 fails, 5 is taken, and min(5, 8) gives 5. With both times at -1 and an offset of 10, the
     * result is 10.
     */
    public static int getSkipTime(int skipTime, int skipTime2, int skipOffset, int secDuration) {
        final boolean isSkipTimeValid = (skipTime >= 0 && skipTime <= secDuration);
        final boolean isSkipTime2Valid = (skipTime2 >= 0 && skipTime2 <= secDuration);
        int resSkipTime;

        if (isSkipTimeValid) {
            resSkipTime = skipTime;
        } else if (isSkipTime2Valid) {
            resSkipTime = skipTime2;
        } else {
            resSkipTime = -1;
        }

        final boolean isSkipOffsetValid = (skipOffset >= 0 && skipOffset <= secDuration);

        if (isSkipOffsetValid && resSkipTime >= 0) {
            resSkipTime = Math.min(resSkipTime, skipOffset);
        } else {
            if (isSkipOffsetValid) {
                resSkipTime = skipOffset;
            }
        }

        return resSkipTime;
    }

    @Override
    public String toString() {
        // Shows mraidUrl, the url of each file and the superclass text.
        return "{" + mraidUrl + " " + ArrayUtils.toString(files, helper -> helper.url) + " " + super.toString() + "}";
    }
}
