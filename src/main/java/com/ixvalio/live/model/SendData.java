/*
 * Holds two request bodies nested in an interface, so both are implicitly public static classes.
 * One carries sign-up details and the other a mobile number with a one-time code. Fields are
 * package-private and are reached through setters and getters. Nothing checks them, so any string
 * left unset stays null.
 */
package com.ixvalio.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public interface SendData {

    /**
     * Being declared inside an interface, this class can be created directly as new
     * SendData.SignupData() without any SendData instance.
     */
    class SignupData{

        String firstName;
        String deviceid;
        String lastName;
        String gaid;
        String mobileNo;
        String email;
        String referenceCode;
        /**
         * Under Gson this value uses the key version, not appVersion. The other fields keep their
         * own names as keys, such as mobileNo, email and referenceCode, whatever the accessor
         * names say.
         */
        @Expose()
        @SerializedName("version")
        String appVersion;
        String serialno;

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String name) {
            this.firstName = name;
        }

        /**
         * Several accessor names differ from the fields they touch (mobileNumber, emailId,
         * referralCode). Reflective serialization goes by field names, so renaming a field changes
         * the payload key even if its accessors stay the same.
         */
        public String getMobileNumber() {
            return mobileNo;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNo = mobileNumber;
        }

        public String getEmailId() {
            return email;
        }

        public void setEmailId(String emailId) {
            this.email = emailId;
        }

        public String getReferralCode() {
            return referenceCode;
        }

        public void setReferralCode(String referralCode) {
            this.referenceCode = referralCode;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getSerialno() {
            return serialno;
        }

        public void setSerialno(String serialno) {
            this.serialno = serialno;
        }

        public String getGaid() {
            return gaid;
        }

        public void setGaid(String gaid) {
            this.gaid = gaid;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }
    }

    class OtpData{

        String mobileNo;
        /**
         * Being a primitive long, an unset code reads as 0 rather than null. As a number it keeps
         * no leading zeros, so a typed 0421 is held as 421.
         */
        long otp;

        public String getMobileNo() {
            return mobileNo;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public long getOtp() {
            return otp;
        }

        public void setOtp(long otp) {
            this.otp = otp;
        }
    }

}
