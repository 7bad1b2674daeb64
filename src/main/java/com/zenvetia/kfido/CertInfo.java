/*
 * Holds mutable string fields describing a user-selected certificate. filePath and subjectRdn are
 * private and start as empty strings. The three public fields start as null, so their getters
 * return null until they are set.
 */
package com.zenvetia.kfido;

/**
 * 인증서 정보 클래스
 * 
 * <li>
 * 사용자 인증서 선택 시 정보를 담고 있는 클래스
 */
public class CertInfo {
    private String filePath = "";
    private String subjectRdn = "";

    public String rdnSummary;
    public String issuerRdn;
    public String expirationDate;

    public CertInfo() {
        super();
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getIssued() {
        return issuerRdn;
    }

    /**
     * The PullPath accessors read and write filePath, and getIssued/setIssued do the same for
     * issuerRdn.
     */
    public String getPullPath() {
        return filePath;
    }

    public String getRdnSummary() {
        return rdnSummary;
    }

    public String getSubjectRdn() {
        return subjectRdn;
    }

    public void setExpirationDate(String p_expirationDate) {
        this.expirationDate = p_expirationDate;
    }

    public void setIssued(String p_issuerRdn) {
        this.issuerRdn = p_issuerRdn;
    }

    public void setPullPath(String p_filePath) {
        this.filePath = p_filePath;
    }

    public void setRdnSummary(String p_rdnSummary) {
        this.rdnSummary = p_rdnSummary;
    }

    public void setSubjectRdn(String p_subjectRdn) {
        this.subjectRdn = p_subjectRdn;
    }
}
