/*
 * Holds one certificate entry: the subject, issuer and summary RDNs and the expiry date read from
 * the certificate list JSON, plus the file path matched to it later. Subject and path start as
 * empty strings, so matching and a selection with no match never see null there; the other fields
 * start null.
 */
package kr.or.dordevik.kfido;

public class CertInfo {

    private String subjectRdn = "";
    private String filePath = "";
    public String rdnSummary;

    public String issuerRdn;
    public String expirationDate;

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getSubjectRdn() {
        return subjectRdn;
    }

    public void setSubjectRdn(String subjectRdn) {
        this.subjectRdn = subjectRdn;
    }

    public String getRdnSummary() {
        return rdnSummary;
    }

    public void setRdnSummary(String rdnSummary) {
        this.rdnSummary = rdnSummary;
    }

    public void setPullPath(String path) {
        this.filePath = path;
    }

    public String getPullPath() {
        return filePath;
    }

    public String getIssued() {
        return issuerRdn;
    }

    public void setIssued(String issuerRdn) {
        this.issuerRdn = issuerRdn;
    }
}
