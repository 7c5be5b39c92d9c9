/*
 * Carries per-user configuration read from JSON: two boolean flags, a list of TestInfo entries,
 * MarkInfo and BottomMenu objects, and several Model-typed sections. Plain getters and setters
 * expose each field, and equals, hashCode and toString all cover every one of the twelve fields,
 * including the deprecated cityInfo. The nested TestInfo, MarkInfo and BottomMenu classes follow
 * the same pattern, and their equals and hashCode feed into the outer ones, so a change to any
 * nested value changes the outer result too.
 */
package com.cytavel.atlas.business.portal.model.entity;

import com.cytavel.bundlelibrary.model.Model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, Jackson skips JSON properties that have no matching field here instead
 * of failing the whole parse, so new server keys do not break older clients.
 */
@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class UserConfig {
    /**
     * Primitive flag: if the JSON omits it, or before any setter runs, it keeps Java's default of
     * false, so false and missing look the same to callers.
     */
    private boolean collectCardStatus;
    /**
     * Deprecated, yet still compared in equals, hashed in hashCode and printed in toString, so
     * removing it changes all three.
     */
    @Deprecated
    private Model cityInfo;
    /**
     * Stores the list reference as given; ArrayList.equals compares elements pairwise in order
     * with TestInfo.equals, so the same entries in another order count as different.
     */
    private ArrayList<TestInfo> testInfo;
    private MarkInfo markInfo;
    private BottomMenu bottomMenu;
    private Model lbsInfo;
    private Model evLbsInfo;
    private Model shareInfo;
    private Model bonusRewardFactor;
    private boolean payOptionHide;
    private Model evOpenLockPosInfo;
    private Model voiceFileInfo;

    /**
     * Lets a subclass that overrides canEqual refuse equality with a plain UserConfig, which keeps
     * equals symmetric.
     */
    public boolean canEqual(Object other) {
        return other instanceof UserConfig;
    }

    /**
     * Checks identity, then type, then the two booleans, then each reference field in the same
     * order hashCode uses, and returns false at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserConfig)) {
            return false;
        } else {
            UserConfig other = (UserConfig) o;
            // Asks the other object rather than this one, so if the other is a subclass whose
            // canEqual rejects UserConfig, both a.equals(b) and b.equals(a) return false.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.isCollectCardStatus() != other.isCollectCardStatus()) {
                return false;
            } else if (this.isPayOptionHide() != other.isPayOptionHide()) {
                return false;
            } else {
                // Each labelled block ends with return false; a match breaks out past that return.
                // Two nulls match, one null does not, and a non-null value on this side leaves the
                // other side, null or not, to that value's own equals.
                checkCityInfo:
                {
                    Model this$cityInfo = this.getCityInfo();
                    Model other$cityInfo = other.getCityInfo();
                    if (this$cityInfo == null) {
                        if (other$cityInfo == null) {
                            break checkCityInfo;
                        }
                    } else if (this$cityInfo.equals(other$cityInfo)) {
                        break checkCityInfo;
                    }

                    return false;
                }

                checkTestInfo:
                {
                    // Raw ArrayList type: the comparison still uses ArrayList.equals, the same as
                    // the typed getter.
                    ArrayList this$testInfo = this.getTestInfo();
                    ArrayList other$testInfo = other.getTestInfo();
                    if (this$testInfo == null) {
                        if (other$testInfo == null) {
                            break checkTestInfo;
                        }
                    } else if (this$testInfo.equals(other$testInfo)) {
                        break checkTestInfo;
                    }

                    return false;
                }

                checkMarkInfo:
                {
                    MarkInfo this$markInfo = this.getMarkInfo();
                    MarkInfo other$markInfo = other.getMarkInfo();
                    if (this$markInfo == null) {
                        if (other$markInfo == null) {
                            break checkMarkInfo;
                        }
                    } else if (this$markInfo.equals(other$markInfo)) {
                        break checkMarkInfo;
                    }

                    return false;
                }

                // From here on the same null rule is written as early returns instead of labelled
                // blocks; the outcome is the same.
                Object this$bottomMenu = this.getBottomMenu();
                Object other$bottomMenu = other.getBottomMenu();
                if (this$bottomMenu == null) {
                    if (other$bottomMenu != null) {
                        return false;
                    }
                } else if (!this$bottomMenu.equals(other$bottomMenu)) {
                    return false;
                }

                Model this$lbsInfo = this.getLbsInfo();
                Model other$lbsInfo = other.getLbsInfo();
                if (this$lbsInfo == null) {
                    if (other$lbsInfo != null) {
                        return false;
                    }
                } else if (!this$lbsInfo.equals(other$lbsInfo)) {
                    return false;
                }

                Model this$evLbsInfo = this.getEvLbsInfo();
                Model other$evLbsInfo = other.getEvLbsInfo();
                if (this$evLbsInfo == null) {
                    if (other$evLbsInfo != null) {
                        return false;
                    }
                } else if (!this$evLbsInfo.equals(other$evLbsInfo)) {
                    return false;
                }

                Model this$shareInfo = this.getShareInfo();
                Model other$shareInfo = other.getShareInfo();
                if (this$shareInfo == null) {
                    if (other$shareInfo != null) {
                        return false;
                    }
                } else if (!this$shareInfo.equals(other$shareInfo)) {
                    return false;
                }

                Model this$bonusRewardFactor = this.getBonusRewardFactor();
                Model other$bonusRewardFactor = other.getBonusRewardFactor();
                if (this$bonusRewardFactor == null) {
                    if (other$bonusRewardFactor != null) {
                        return false;
                    }
                } else if (!this$bonusRewardFactor.equals(other$bonusRewardFactor)) {
                    return false;
                }

                Model this$evOpenLockPosInfo = this.getEvOpenLockPosInfo();
                Model other$evOpenLockPosInfo = other.getEvOpenLockPosInfo();
                if (this$evOpenLockPosInfo == null) {
                    if (other$evOpenLockPosInfo != null) {
                        return false;
                    }
                } else if (!this$evOpenLockPosInfo.equals(other$evOpenLockPosInfo)) {
                    return false;
                }

                Model this$voiceFileInfo = this.getVoiceFileInfo();
                Model other$voiceFileInfo = other.getVoiceFileInfo();
                if (this$voiceFileInfo == null) {
                    if (other$voiceFileInfo != null) {
                        return false;
                    }
                } else if (!this$voiceFileInfo.equals(other$voiceFileInfo)) {
                    return false;
                }

                // Reached only when both flags and all ten reference fields matched.
                return true;
            }
        }
    }

    /**
     * Mixes the same twelve fields equals compares, multiplying by 59 at each step, so objects
     * that are equal always produce the same hash. The fields are mutable, so changing one after
     * storing the object in a hash-based set or map moves its bucket.
     */
    @Override
    public int hashCode() {
        int result = 59;
        // Unlike the nested classes, the first step adds to 59 instead of multiplying. Example:
        // collectCardStatus true gives 59 + 79 = 138; then payOptionHide false gives 138 * 59 + 97
        // = 8239.
        result += ((this.isCollectCardStatus() ? 79 : 97)) ;
        result = result * 59 + (this.isPayOptionHide() ? 79 : 97) ;
        Model $cityInfo = this.getCityInfo();
        // A null field adds 43, so a null value and a value whose hash is 43 add the same amount
        // at this step.
        result = result * 59 + ($cityInfo == null ? 43 : $cityInfo.hashCode());
        ArrayList $testInfo = this.getTestInfo();
        result = result * 59 + ($testInfo == null ? 43 : $testInfo.hashCode());
        MarkInfo $markInfo = this.getMarkInfo();
        result = result * 59 + ($markInfo == null ? 43 : $markInfo.hashCode());
        Object $bottomMenu = this.getBottomMenu();
        result = result * 59 + ($bottomMenu == null ? 43 : $bottomMenu.hashCode());
        Model $lbsInfo = this.getLbsInfo();
        result = result * 59 + ($lbsInfo == null ? 43 : $lbsInfo.hashCode());
        Model $evLbsInfo = this.getEvLbsInfo();
        result = result * 59 + ($evLbsInfo == null ? 43 : $evLbsInfo.hashCode());
        Model $shareInfo = this.getShareInfo();
        result = result * 59 + ($shareInfo == null ? 43 : $shareInfo.hashCode());
        Model $bonusRewardFactor = this.getBonusRewardFactor();
        result = result * 59 + ($bonusRewardFactor == null ? 43 : $bonusRewardFactor.hashCode());
        Model $evOpenLockPosInfo = this.getEvOpenLockPosInfo();
        result = result * 59 + ($evOpenLockPosInfo == null ? 43 : $evOpenLockPosInfo.hashCode());
        Model $voiceFileInfo = getVoiceFileInfo();
        result = result * 59 + ($voiceFileInfo == null ? 43 : $voiceFileInfo.hashCode());
        // The int arithmetic wraps silently on overflow; the result can be negative and is still
        // valid as a hash.
        return result;
    }

    public boolean isCollectCardStatus() {
        return this.collectCardStatus;
    }

    @Deprecated
    public Model getCityInfo() {
        return this.cityInfo;
    }

    public ArrayList<TestInfo> getTestInfo() {
        return this.testInfo;
    }

    public MarkInfo getMarkInfo() {
        return this.markInfo;
    }

    public BottomMenu getBottomMenu() {
        return this.bottomMenu;
    }

    public Model getLbsInfo() {
        return this.lbsInfo;
    }

    public Model getEvLbsInfo() {
        return this.evLbsInfo;
    }

    public Model getShareInfo() {
        return this.shareInfo;
    }

    public Model getBonusRewardFactor() {
        return this.bonusRewardFactor;
    }

    public boolean isPayOptionHide() {
        return this.payOptionHide;
    }

    public Model getEvOpenLockPosInfo() {
        return this.evOpenLockPosInfo;
    }

    public Model getVoiceFileInfo() {
        return this.voiceFileInfo;
    }

    public void setCollectCardStatus(boolean collectCardStatus) {
        this.collectCardStatus = collectCardStatus;
    }

    @Deprecated
    public void setCityInfo(Model cityInfo) {
        this.cityInfo = cityInfo;
    }

    /**
     * Keeps the caller's list itself, so later changes made through that reference show up in
     * equals, hashCode and toString.
     */
    public void setTestInfo(ArrayList<TestInfo> testInfo) {
        this.testInfo = testInfo;
    }

    public void setMarkInfo(MarkInfo markInfo) {
        this.markInfo = markInfo;
    }

    public void setBottomMenu(BottomMenu bottomMenu) {
        this.bottomMenu = bottomMenu;
    }

    public void setLbsInfo(Model lbsInfo) {
        this.lbsInfo = lbsInfo;
    }

    public void setEvLbsInfo(Model evLbsInfo) {
        this.evLbsInfo = evLbsInfo;
    }

    public void setShareInfo(Model shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setBonusRewardFactor(Model bonusRewardFactor) {
        this.bonusRewardFactor = bonusRewardFactor;
    }

    public void setPayOptionHide(boolean payOptionHide) {
        this.payOptionHide = payOptionHide;
    }

    public void setEvOpenLockPosInfo(Model evOpenLockPosInfo) {
        this.evOpenLockPosInfo = evOpenLockPosInfo;
    }

    public void setVoiceFileInfo(Model voiceFileInfo) {
        this.voiceFileInfo = voiceFileInfo;
    }

    /**
     * Builds the text by string concatenation, so null fields print as null and the nested classes
     * and the list print through their own toString.
     */
    @Override
    public String toString() {
        return "UserConfig(collectCardStatus=" + this.isCollectCardStatus() + ", cityInfo=" + this.getCityInfo() + ", testInfo=" + this.getTestInfo() + ", markInfo=" + this.getMarkInfo() + ", bottomMenu=" + this.getBottomMenu() + ", lbsInfo=" + this.getLbsInfo() + ", evLbsInfo=" + this.getEvLbsInfo() + ", shareInfo=" + this.getShareInfo() + ", bonusRewardFactor=" + this.getBonusRewardFactor() + ", payOptionHide=" + this.isPayOptionHide() + ", evOpenLockPosInfo=" + this.getEvOpenLockPosInfo() + ", voiceFileInfo=" + this.getVoiceFileInfo() + ")";
    }

    /**
     * One entry of the testInfo list, read from JSON like the outer class and compared by enable
     * and testId.
     */
    @JsonIgnoreProperties(
            ignoreUnknown = true
    )
    public static class TestInfo {
        /**
         * Possible testId values named in this class; setTestId accepts any string, including
         * these.
         */
        public static final String FUNCTION_TEST_MEMBER = "vip";
        public static final String FUNCTION_TEST_SHARE = "share";
        /**
         * Intended values of enable; setEnable stores any int, and equals and hashCode use the raw
         * number.
         */
        public static final int FUNCTION_ENABLE_FALSE = 0;
        public static final int FUNCTION_ENABLE_TRUE = 1;
        private String testId;
        private int enable;

        public TestInfo() {
        }

        public boolean canEqual(Object other) {
            return other instanceof TestInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof TestInfo)) {
                return false;
            } else {
                TestInfo other = (TestInfo) o;
                if (!other.canEqual(this)) {
                    return false;
                } else if (this.getEnable() != other.getEnable()) {
                    return false;
                } else {
                    Object this$testId = this.getTestId();
                    Object other$testId = other.getTestId();
                    if (this$testId == null) {
                        if (other$testId != null) {
                            return false;
                        }
                    } else if (!this$testId.equals(other$testId)) {
                        return false;
                    }

                    return true;
                }
            }
        }

        @Override
        public int hashCode() {
            // Example: enable 1 and testId null give (59 + 1) * 59 + 43 = 3583.
            int result = 59 + this.getEnable();
            Object $testId = this.getTestId();
            result = result * 59 + ($testId == null ? 43 : $testId.hashCode());
            return result;
        }

        public String getTestId() {
            return this.testId;
        }

        public int getEnable() {
            return this.enable;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        @Override
        public String toString() {
            return "UserConfig.TestInfo(testId=" + this.getTestId() + ", enable=" + this.getEnable() + ")";
        }
    }

    /**
     * Holds one string, cashierMarking, read from JSON; equality and hash depend only on it.
     */
    @JsonIgnoreProperties(
            ignoreUnknown = true
    )
    public static class MarkInfo {
        private String cashierMarking;

        public MarkInfo() {
        }

        public boolean canEqual(Object other) {
            return other instanceof MarkInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof MarkInfo)) {
                return false;
            } else {
                MarkInfo other = (MarkInfo) o;
                if (!other.canEqual(this)) {
                    return false;
                } else {
                    Object this$cashierMarking = this.getCashierMarking();
                    Object other$cashierMarking = other.getCashierMarking();
                    if (this$cashierMarking == null) {
                        if (other$cashierMarking != null) {
                            return false;
                        }
                    } else if (!this$cashierMarking.equals(other$cashierMarking)) {
                        return false;
                    }

                    return true;
                }
            }
        }

        @Override
        public int hashCode() {
            // Example: a null cashierMarking gives 1 * 59 + 43 = 102.
            int result = 1;
            Object $cashierMarking = this.getCashierMarking();
            result = result * 59 + ($cashierMarking == null ? 43 : $cashierMarking.hashCode());
            return result;
        }

        public String getCashierMarking() {
            return this.cashierMarking;
        }

        public void setCashierMarking(String cashierMarking) {
            this.cashierMarking = cashierMarking;
        }

        @Override
        public String toString() {
            return "UserConfig.MarkInfo(cashierMarking=" + this.getCashierMarking() + ")";
        }
    }

    /**
     * Holds one flag, needShowQRCodeFault, which defaults to false when absent from the JSON.
     */
    @JsonIgnoreProperties(
            ignoreUnknown = true
    )
    public static class BottomMenu {
        private boolean needShowQRCodeFault;

        public BottomMenu() {
        }

        public boolean canEqual(Object other) {
            return other instanceof BottomMenu;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof BottomMenu)) {
                return false;
            } else {
                BottomMenu other = (BottomMenu) o;
                if (!other.canEqual(this)) {
                    return false;
                } else {
                    // Equality depends only on the single flag.
                    return this.isNeedShowQRCodeFault() == other.isNeedShowQRCodeFault();
                }
            }
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Gives 1 * 59 + 79 = 138 when the flag is true and 1 * 59 + 97 = 156 when false.
            result = result * 59 + ((isNeedShowQRCodeFault()) ? 79 : 97);
            return result;
        }

        public boolean isNeedShowQRCodeFault() {
            return this.needShowQRCodeFault;
        }

        public void setNeedShowQRCodeFault(boolean needShowQRCodeFault) {
            this.needShowQRCodeFault = needShowQRCodeFault;
        }

        @Override
        public String toString() {
            return "UserConfig.BottomMenu(needShowQRCodeFault=" + this.isNeedShowQRCodeFault() + ")";
        }
    }
}
