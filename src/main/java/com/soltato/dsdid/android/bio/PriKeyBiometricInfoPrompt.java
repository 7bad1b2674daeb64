/*
 * Carries the three text values for a prompt: the title, the Subtitle shown under it and the
 * cancel button label. Each has a plain getter and setter. The fields are package-visible, so code
 * in this package can also set them directly, and any value never set stays null.
 */
package com.soltato.dsdid.android.bio;

public class PriKeyBiometricInfoPrompt {
    String title;    //얼굴 인식 타이틀
    String Subtitle; //얼굴 인식 설명(타이틀밑에 표시)
    String negativeButtonText; //취소 버튼 이름

    public String getNegativeButtonText() {
        return negativeButtonText;
    }
    public String getSubtitle() {
        return Subtitle;
    }
    public String getTitle() {
        return title;
    }
    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }
    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
