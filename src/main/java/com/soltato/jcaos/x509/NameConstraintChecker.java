/*
 * Collects name constraints for five name forms and tests candidate names against them. Each
 * restrict call narrows the stored constraint for its form: null means no constraint yet, and an
 * empty string means two restrictions shared nothing, after which every check of that form throws.
 * Directory names track that state with the conflicting flag instead. A check sees only
 * restrictions applied before it, so restrict calls come first.
 */
package com.soltato.jcaos.x509;

import com.soltato.jcaos.exception.NameConstraintException;
import com.soltato.jcaos.exception.ParsingException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class NameConstraintChecker {
    String emailConstraint;
    String dnsConstraint;
    String uriConstraint;
    String ipConstraint;
    X500Principal directoryName;
    boolean conflicting = false;

    /*
     * Narrows the current constraint with a new name.
     *
     * arguments: current name constraint, new name
     * returns: the narrower of the two, or an empty string if neither contains the other.
     */
    String narrow(String oldName,String newName) {
        // Null adopts the new name, and an empty result stays empty for good. Containment is a
        // plain substring test, so old "a.example.com" with new "example.com" keeps the old,
        // longer name.
        if(oldName == null) return newName;            
        if(oldName.length() == 0)  return oldName;

        if(oldName.indexOf(newName) != -1) return oldName;
        if(newName.indexOf(oldName) != -1)  return newName;

        return "";
    }

    public void checkDirectoryName(X500Principal name) throws IOException,
            ParsingException, NameConstraintException {

        // With no directory restriction any name passes; conflicting can only become true after
        // directoryName is set.
        if(directoryName == null) return;

        if(conflicting)
            throw new NameConstraintException("The name set is empty.");

        if(!name.isWithin(directoryName))
            throw new NameConstraintException(
                    "No name format required by the issuer.");
    }

    public void restrictUri(String name) {
        uriConstraint = narrow(uriConstraint, name);
    }

    public void restrictIp(String name) {
        ipConstraint = narrow(ipConstraint, name);
    }

    public void checkEmail(String e) throws NameConstraintException {
        checkDomainConstraint(emailConstraint, e);
    }

    public void checkDns(String e) throws NameConstraintException {
        checkDomainConstraint(dnsConstraint, e);
    }

    public void checkUri(String e) throws NameConstraintException {
        String host = null;
        if(uriConstraint != null && uriConstraint.length() != 0) {
            try {
                host = new URI(e).getHost();
            } catch (URISyntaxException ex) {
                host = null;
            }
            if(host == null) throw new NameConstraintException(
                    "No name format required by the issuer.");
        }
        checkDomainConstraint(uriConstraint, host);
    }

    public void checkIp(String e) throws NameConstraintException {
        checkConstraint(ipConstraint, e);
    }

    public void restrictDirectoryName(X500Principal name) throws IOException,
            ParsingException {

        if (directoryName == null) {
            directoryName = name;
            return;
        }

        if (conflicting) return;

        // Keeps whichever name lies within the other, that is the narrower one; unrelated names
        // set conflicting, which then makes every later checkDirectoryName throw.
        if (directoryName.isWithin(name)) return;

        if (name.isWithin(directoryName)) {
            directoryName = name;
            return;
        }

        conflicting = true;
    }

    public void restrictDns(String newName) {
        dnsConstraint = narrowDomain(dnsConstraint, newName);
    }

    public void restrictEmail(String newName) {
        emailConstraint = narrowDomain(emailConstraint, newName);
    }

    /*
     * Narrows the current DNS or e-mail constraint with a new name, comparing whole labels.
     */
    private String narrowDomain(String oldName, String newName) {
        if(oldName == null) return newName;
        if(oldName.length() == 0)  return oldName;

        // Like narrow, but matched on label boundaries: "example.com" then "mail.example.com"
        // gives the new name, while "example.com" then "example.org" gives the empty string.
        if(isWithinDomain(oldName, newName)) return oldName;
        if(isWithinDomain(newName, oldName))  return newName;

        return "";
    }

    /*
     * Returns whether the name equals the constraint or lies below it on a label boundary.
     */
    private static boolean isWithinDomain(String name, String constraint) {
        int start;
        char before;

        if(name.equalsIgnoreCase(constraint)) return true;
        // Once equality has failed, a strictly longer name keeps start at 1 or more, so
        // charAt(start - 1) stays in range; the empty check guards charAt(0).
        if(constraint.length() == 0 || name.length() <= constraint.length()) return false;

        start = name.length() - constraint.length();
        if(!name.regionMatches(true, start, constraint, 0, constraint.length())) return false;
        if(constraint.charAt(0) == '.') return true;

        before = name.charAt(start - 1);
        return before == '.' || before == '@';
    }

    private void checkDomainConstraint(String name, String newName)
            throws NameConstraintException {
        if(name == null) return;
        // An empty constraint is the narrowed-to-nothing state, which no candidate can satisfy.
        if(name.length() == 0) throw new NameConstraintException(
                "The name set is empty.");

        if(!isWithinDomain(newName, name))
            throw new NameConstraintException(
                    "No name format required by the issuer.");
    }

    void checkConstraint(String name, String newName)
            throws NameConstraintException {
        if(name == null) return;
        if(name.length() == 0) throw new NameConstraintException(
                "The name set is empty.");

        if(newName.indexOf(name) == -1)
            throw new NameConstraintException(
                    "No name format required by the issuer.");
    }
}
