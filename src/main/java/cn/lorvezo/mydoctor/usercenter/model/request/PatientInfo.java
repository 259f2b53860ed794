/*
 * Holds one patient's details and serves as the Gson body for adding and updating patients, as the
 * element of patient and health-record replies, and as an observable form model. Each setter
 * except setCaseHistoryId stores a non-null (or non -99) value, marks the object changed and
 * notifies observers with an Integer naming the field: 0 name, 1 sex, 2 relation, 3 identity
 * number, 4 phone, 5 head, 6 birth date. Codes and ids are kept as strings and read through
 * parseNumber, where -99 means unset.
 */
package cn.lorvezo.mydoctor.usercenter.model.request;

import android.text.TextUtils;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.util.Utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Observable;

public class PatientInfo extends Observable implements Serializable {
    /**
     * Numeric id kept as a string; while it is null or empty, isPatientIdUnset reports true.
     */
    @Expose
    @SerializedName("patientId")
    public String patientId;
    @Expose
    @SerializedName("head")
    public String head;
    @Expose
    @SerializedName("realName")
    public String realName;
    /**
     * Relation code as a string, labelled by getUserRelationLabel: 0 self, 1 parent, 2 spouse, 3
     * others, 4 child.
     */
    @Expose
    @SerializedName("userRelation")
    public String userRelation;
    /**
     * Sex code as a string; getSexLabel reads 0 as female and 1 as male.
     */
    @Expose
    @SerializedName("sex")
    public String sex;
    @Expose
    @SerializedName("phoneNumber")
    public String phoneNumber;
    @Expose
    @SerializedName("identityNumber")
    public String identityNumber;
    /**
     * setBirthDate reduces it to digits such as 19900512; getFormattedBirthDate also accepts a
     * ten-character dashed form.
     */
    @Expose
    @SerializedName("birthDate")
    public String birthDate;
    @Expose
    @SerializedName("lastInquiryTime")
    public String lastInquiryTime;
    @Expose
    @SerializedName("caseHistoryId")
    public String caseHistoryId;

    public int getPatientIdNumber() {
        return parseNumber(patientId);
    }

    public String getHead() {
        return head;
    }

    public String getRealName() {
        return realName == null ? "" : realName;
    }

    public int getUserRelationCode() {
        // 与用户存在数字映射关系
        return parseNumber(userRelation);
    }

    public int getSexCode() {
        // 与用户存在数字映射关系
        return parseNumber(sex);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public int getCaseHistoryIdNumber() {
        return parseNumber(caseHistoryId);
    }

    /**
     * -99 is the unset marker, so passing it leaves sex and observers untouched; otherwise the
     * code is stored as text, e.g. 1 becomes "1".
     */
    public void setSexCode(int code) {
        if (code != -99) {
            sex = code + "";

            // Observable only notifies after setChanged, so this call must come first in every
            // setter.
            setChanged();
            notifyObservers(1);
        }
    }

    public boolean isPatientIdUnset() {
        return getPatientIdNumber() == -99;
    }

    public void setRealName(String realName) {
        if (realName != null) {
            this.realName = realName;

            setChanged();
            notifyObservers(0);
        }
    }

    public void setUserRelationCode(int code) {
        if (code != -99) {
            userRelation = code + "";

            setChanged();
            notifyObservers(2);
        }
    }

    public void setIdentityNumber(String id) {
        if (id != null) {
            identityNumber = id;

            setChanged();
            notifyObservers(3);
        }
    }

    public void setPhoneNumber(String phone) {
        if (phone != null) {
            phoneNumber = phone;

            setChanged();
            notifyObservers(4);
        }
    }

    public void setHead(String head) {
        if (head != null) {
            this.head = head;

            setChanged();
            notifyObservers(5);
        }
    }

    /**
     * Stores the raw value first because getBirthDateDigits reads the field, e.g. "1990-05-12"
     * becomes "19900512". An empty string is replaced by characters 6 to 13 of an 18-character
     * identity number, or stays empty.
     */
    public void setBirthDate(String birthDate) {
        if (birthDate != null) {
            this.birthDate = birthDate;
            this.birthDate = getBirthDateDigits();

            setChanged();
            notifyObservers(6);
        }
    }

    /**
     * Unlike the other setters, this one sends no observer notification.
     */
    public void setCaseHistoryId(String caseHistoryId) {
        if (caseHistoryId != null) {
            this.caseHistoryId = caseHistoryId;
        }
    }

    public boolean isSelfRelation() {
        return getUserRelationCode() == 0;
    }

    /**
     * Re-runs every setter with the current values, so the birth date is reduced to digits and
     * observers get one notification per set field, in order 0 to 6; null or -99 fields are
     * skipped, and a non-numeric sex or relation makes parseNumber throw.
     */
    public void normalize() {
        setRealName(realName);
        setSexCode(getSexCode());
        setUserRelationCode(getUserRelationCode());
        setIdentityNumber(identityNumber);
        setPhoneNumber(phoneNumber);
        setHead(head);
        setBirthDate(birthDate);
    }

    // ====== 以下是根据需要显示添加的方法

    public String getSexLabel() {
        // Codes other than 0 and 1, including the unset -99, give the unknown label.
        String sex;
        switch (getSexCode()) {
            case 0:
                sex = LorvezoApplication.getInstance().getString(R.string.female);
                break;
            case 1:
                sex = LorvezoApplication.getInstance().getString(R.string.male);
                break;
            default:
                sex = LorvezoApplication.getInstance().getString(R.string.unknown);
                break;
        }
        return sex;
    }

    /**
     * The family list's second line: relation, sex and, when a birth date is known, age, e.g.
     * "父母  男  62岁".
     */
    public String getSubtitle() {
        // The age may come from the identity number when no birth date is stored, because
        // getAgeText uses getBirthDateDigits.
        String age = getAgeText();
        return getUserRelationLabel() + "  " + getSexLabel() + (TextUtils.isEmpty(age) ? "" : "  " + age);
    }

    public String getUserRelationLabel() {
        String userRelation;
        // Any code outside 0 to 4, including -99, gives the unknown label.
        switch (getUserRelationCode()) {
            case 0:
                userRelation = LorvezoApplication.getInstance().getString(R.string.self);
                break;
            case 1:
                userRelation = LorvezoApplication.getInstance().getString(R.string.parent);
                break;
            case 2:
                userRelation = LorvezoApplication.getInstance().getString(R.string.spouse);
                break;
            case 3:
                userRelation = LorvezoApplication.getInstance().getString(R.string.others);
                break;
            case 4:
                userRelation = LorvezoApplication.getInstance().getString(R.string.child);
                break;
            default:
                userRelation = LorvezoApplication.getInstance().getString(R.string.unknown);
                break;
        }
        return userRelation;
    }

    /**
     * Checks run in this order and stop at the first failure, so at most one toast is shown; phone
     * and identity number are optional but must be valid when filled in.
     */
    public boolean validate() {
        boolean valid = true;
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.getInstance().showStringRes(R.string.not_empty_name);
            valid = false;
        } else if (!Utils.isValidName(realName)) {
            ToastUtils.getInstance().showStringRes(R.string.wrong_realname);
            valid = false;
        } else if (getSexCode() == -99) {
            ToastUtils.getInstance().showStringRes(R.string.not_select_gender);
            valid = false;
        } else if (getUserRelationCode() == -99) {
            ToastUtils.getInstance().showStringRes(R.string.type_relation);
            valid = false;
        } else if (TextUtils.isEmpty(birthDate)) {
            ToastUtils.getInstance().showStringRes(R.string.then_enter_birthday);
            valid = false;
        } else if (!TextUtils.isEmpty(phoneNumber) && !Utils.isValidPhone(phoneNumber)) {
            ToastUtils.getInstance().showStringRes(R.string.select_phone_number);
            valid = false;
        } else if (!TextUtils.isEmpty(identityNumber) && !Utils.isValidIdCard(identityNumber)) {
            ToastUtils.getInstance().showStringRes(R.string.wrong_uuid);
            valid = false;
        }
        return valid;
    }

    /**
     * Null or empty text gives -99, the unset marker used throughout; non-integer text makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static int parseNumber(String src) {
        return TextUtils.isEmpty(src) ? -99 : Integer.valueOf(src);
    }

    /**
     * A stored birth date wins: eight characters are kept as they are, anything else has its
     * dashes removed. With no birth date, an 18-character identity number supplies its characters
     * 6 to 13; otherwise the result is empty.
     */
    public String getBirthDateDigits() {
        String birthDate = "";
        if (!TextUtils.isEmpty(this.birthDate)) {
            if (this.birthDate.length() == 8) {
                birthDate = this.birthDate;
            } else {
                birthDate = this.birthDate.replaceAll("-", "");
            }
        } else if (!TextUtils.isEmpty(identityNumber) && identityNumber.length() == 18) {
            birthDate = identityNumber.substring(6, 14);
        }
        return birthDate;
    }

    public String getFormattedBirthDate() {
        // Eight digits "20010309" become "2001-03-09", a ten-character value is returned as is,
        // and any other length gives an empty string; it never falls back to the identity number.
        return !TextUtils.isEmpty(birthDate) && birthDate.length() == 8 ? birthDate.substring(0, 4) + "-" + birthDate.substring(4, 6) + "-" + birthDate.substring(6, 8) : (!TextUtils.isEmpty(birthDate) && birthDate.length() == 10 ? birthDate : "");
    }

    public String getLastInquiryLabel() {
        return TextUtils.isEmpty(lastInquiryTime) ? LorvezoApplication.getInstance().getString(R.string.not_have_inquiry) : LorvezoApplication.getInstance().getString(R.string.last_inquiry) + "  " + lastInquiryTime;
    }

    /**
     * Returns whole years (岁) from age three, years plus days for ages one and two, or days alone
     * under one year, all from getBirthDateDigits; a result that is not eight characters gives an
     * empty string.
     */
    public String getAgeText() {
        String ageText = "";
        String birthday = getBirthDateDigits();
        if (!TextUtils.isEmpty(birthday) && birthday.length() == 8) {
            Calendar today = Calendar.getInstance();
            Calendar birth = Calendar.getInstance();
            // Each Calendar starts at the current instant and only its date fields are changed, so
            // they share the current time of day when their millisecond differences are divided
            // into days.
            Calendar birthThisYear = Calendar.getInstance();
            Calendar lastYearToday = Calendar.getInstance();
            int yearInterval;
            int yearOfDayInterval;

            birth.set(Calendar.YEAR, Integer.valueOf(birthday.substring(0, 4)));
            birth.set(Calendar.MONTH, Integer.valueOf(birthday.substring(4, 6)) - 1);
            birth.set(Calendar.DAY_OF_MONTH, Integer.valueOf(birthday.substring(6, 8)));
            birthThisYear.set(Calendar.YEAR, today.get(Calendar.YEAR));
            birthThisYear.set(Calendar.MONTH, Integer.valueOf(birthday.substring(4, 6)) - 1);
            birthThisYear.set(Calendar.DAY_OF_MONTH, Integer.valueOf(birthday.substring(6, 8)));
            lastYearToday.set(Calendar.YEAR, today.get(Calendar.YEAR) - 1);
            lastYearToday.set(Calendar.MONTH, Integer.valueOf(birthday.substring(4, 6)) - 1);
            lastYearToday.set(Calendar.DAY_OF_MONTH, Integer.valueOf(birthday.substring(6, 8)));
            yearInterval = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Day-of-year gap to this year's birthday minus one; it is -1 or more once the
            // birthday has come this year, e.g. today day 100 and birthday day 90 give 9.
            yearOfDayInterval = today.get(Calendar.DAY_OF_YEAR) - birthThisYear.get(Calendar.DAY_OF_YEAR) - 1;

            if (yearOfDayInterval >= -1) {
                if (yearInterval > 2) {
                    ageText = yearInterval + "岁";
                } else if (yearInterval > 0) {
                    ageText = yearInterval + "岁";
                    // With yearInterval 1 or 2, the 9 from the example above yields "2岁9天".
                    if (yearOfDayInterval > 0) {
                        ageText += yearOfDayInterval + "天";
                    }
                } else {
                    // Same calendar year as birth: days since birth minus one, never below zero,
                    // e.g. 30 days gives "29天".
                    float dayInterval = (today.getTimeInMillis() - birth.getTimeInMillis()) / (3600 * 1000 * 24f);
                    ageText = ((int) (dayInterval - 1f) >= 0 ? (int) (dayInterval - 1f) : 0) + "天";
                }
            } else if (yearInterval > 3) {
                // Birthday not reached yet this year, so the last calendar year is not yet
                // complete and is dropped.
                yearInterval--;
                ageText = yearInterval + "岁";
            } else if (yearInterval > 1) {
                yearInterval--;
                ageText = yearInterval + "岁";
                // Days since the birthday in the previous year, minus one, are appended only when
                // positive.
                float dayInterval = (today.getTimeInMillis() - lastYearToday.getTimeInMillis()) / (3600 * 1000 * 24f);
                if ((int) (dayInterval - 1f) > 0) {
                    ageText += (int) (dayInterval - 1f) + "天";
                }
            } else {
                // Birthday not yet reached and at most one calendar year apart: days since birth
                // minus one, floored at zero.
                float dayInterval = (today.getTimeInMillis() - birth.getTimeInMillis()) / (3600 * 1000 * 24f);
                ageText = ((int) (dayInterval - 1f) >= 0 ? (int) (dayInterval - 1f) : 0) + "天";
            }
        }
        return ageText;
    }
}
