/*
 * Finds certificate files on device storage, turns them into RSKSWCertificate objects and narrows
 * the resulting lists. Storage roots come from getDefaultStorageRoot or getAbsolutePath, and
 * initDir may first create a folder tree under a root for each name in getIssuerList.
 * getCertificateList walks each root and issuer: it resolves the per-issuer user folder with
 * getUserPathFromOrgPath and reads one certificate per subfolder through listCertificates, or it
 * reads flat folders through loadCertificatesFromDir. The static filters (bio flag, expiry, issuer
 * CN, issuer DN, policy OID) take such a list and return either a new list or the input itself. No
 * state is kept between calls; everything goes through static methods and the file system.
 */
package com.dalleria.crypto;

import android.content.Context;
import android.os.Environment;

import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWLog;
import com.dalleria.ksw.RSKSWUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * SDCARD_ROOT, read in getDefaultStorageRoot, is not declared in this class and comes through
 * KSCertificateDirectory.
 */
public final class KSCertificateLoader implements KSCertificateDirectory {
    /**
     * Keeps the certificates whose isLocalBio() equals localBio, in input order: with true only
     * bio-bound ones, with false only the others.
     */
    public static ArrayList FilterByBioPin(Iterable certificates, boolean localBio) {
        ArrayList result = new ArrayList();
        Iterator iterator = certificates.iterator();

        while(true) {
            RSKSWCertificate certificate;
            do {
                if (!iterator.hasNext()) {
                    return result;
                }

                certificate = (RSKSWCertificate)iterator.next();
                if (localBio && certificate.isLocalBio()) {
                    result.add(certificate);
                    // In a do-while, continue jumps to the while test, which is true here because
                    // localBio is true, so the loop moves to the next certificate instead of
                    // adding this one again at the bottom.
                    continue;
                }
            } while(localBio || certificate.isLocalBio());

            // Reached only when localBio is false and the certificate is not bio, because the
            // do-while exits only when both are false.
            result.add(certificate);
        }
    }

    /**
     * Keeps certificates for which isExpired() returns 0 or more and drops any that return a
     * negative value.
     */
    public static ArrayList FilterByExpiredTime(Iterable certificates) {
        ArrayList result = new ArrayList();
        Iterator iterator = certificates.iterator();

        while(iterator.hasNext()) {
            RSKSWCertificate certificate = (RSKSWCertificate)iterator.next();
            if (certificate.isExpired() > -1) {
                result.add(certificate);
            }
        }

        return result;
    }

    /**
     * A null input gives an empty list rather than an exception; each element is cast, so a
     * non-RSKSWCertificate element throws ClassCastException.
     */
    public static ArrayList IterableToList(Iterable certificates) {
        ArrayList result = new ArrayList();
        if (certificates == null) {
            return result;
        } else {
            Iterator iterator = certificates.iterator();

            while(iterator.hasNext()) {
                RSKSWCertificate certificate = (RSKSWCertificate)iterator.next();
                result.add(certificate);
            }

            return result;
        }
    }

    /**
     * Has no effect unless RSKSWCertManager.getMakeFullCaDir() is true, since initDir checks that
     * flag first.
     */
    private static void initDefaultDir(Context context) {
        initDir(getDefaultStorageRoot(context), context);
    }

    /**
     * A missing folder yields an empty Vector, but an existing path that File.list cannot list (it
     * returns null) throws instead.
     */
    private static Vector loadCertificatesFromDir(String dirPath) throws Exception {
        File dir = new File(dirPath);
        Vector certificates = new Vector();
        if (dir.exists()) {
            String[] fileNames = dir.list();
            if (fileNames == null) {
                throw new Exception();
            }

            int count = fileNames.length;

            for(int index = 0; index < count; ++index) {
                // Only names containing the KSBigInt.decode text are read as certificates; other
                // files are ignored.
                if (fileNames[index].indexOf(KSBigInt.decode("")) != -1) {
                    String certPath = (new StringBuilder()).insert(0, dirPath).append(ReqInfoBean.decode("")).append(fileNames[index]).toString();
                    // The key path is the certificate path with that same text replaced, so a
                    // certificate and its key must share a name stem.
                    String keyPath = certPath.replace(KSBigInt.decode(""), ReqInfoBean.decode(""));

                    try {
                        // Files that fail to read or parse are skipped silently, so one bad file
                        // does not stop the rest of the folder.
                        RSKSWCertificate certificate = new RSKSWCertificate(RSKSWUtils.readFile(certPath), dirPath, certPath, keyPath);
                        certificates.addElement(certificate);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return certificates;
    }

    /**
     * Keeps certificates whose issuer CN equals one of issuerCns, ignoring case; a null or empty
     * issuerCns returns the same list object, not a copy. A certificate is added once per matching
     * entry, so duplicate entries in issuerCns give duplicate results.
     */
    public static ArrayList cnCertFilter(ArrayList certificates, String[] issuerCns) throws RSKSWException {
        if (issuerCns != null && issuerCns.length != 0) {
            ArrayList result = new ArrayList();

            for(int index = 0; index < certificates.size(); ++index) {
                RSKSWCertificate certificate = (RSKSWCertificate)certificates.get(index);

                for(int cnIndex = 0; cnIndex < issuerCns.length; ++cnIndex) {
                    if (certificate.getIssuerCn().toLowerCase().equals(issuerCns[cnIndex].toLowerCase())) {
                        result.add(certificate);
                    }
                }
            }

            return result;
        } else {
            return certificates;
        }
    }

    /**
     * Uses the KSBigInt.decode text as the sub path; the three-argument overload normalises it.
     */
    public static String getAbsolutePath(String storageType, Context context) {
        return getAbsolutePath(storageType, KSBigInt.decode(""), context);
    }

    /**
     * For each name from getIssuerList it tries loadCertificate on basePath plus that name and
     * keeps each one that loads.
     */
    public static ArrayList getCACertificateList(Context context) {
        ArrayList result = new ArrayList();
        // Passing "" as the last part makes joinPaths run its end check once more after the root
        // without adding any name.
        String basePath = joinPaths(getDefaultStorageRoot(context), "");
        // initDefaultDir runs first so that, when the flag allows, the issuer folders exist on
        // first use.
        initDefaultDir(context);
        String[] issuers = getIssuerList();
        int count = issuers.length;

        for(int index = 0; index < count; ++index) {
            String issuer = issuers[index];
            RSKSWCertificate certificate = loadCertificate((new StringBuilder()).insert(0, basePath).append(issuer).toString());
            if (certificate != null) {
                result.add(certificate);
            }
        }

        return result;
    }

    /**
     * Collects certificates from every root in rootPaths, with pkiType compared against string
     * literals to pick a folder layout; pkiType must not be null. Certificates are appended in
     * root order, then issuer or subfolder order.
     */
    public static Iterable getCertificateList(Context context, ArrayList rootPaths, String pkiType) throws RSKSWException, IOException {
        ArrayList result = new ArrayList();
        if (pkiType.equals("")) {
            Iterator rootIterator = rootPaths.iterator();

            while(rootIterator.hasNext()) {
                String rootPath = (String)rootIterator.next();
                // On a fresh root, initDir may create the folders first, so the lookups below find
                // empty folders instead of missing ones.
                initDir(rootPath, context);
                String[] issuers = getIssuerList();
                int count = issuers.length;

                for(int index = 0; index < count; ++index) {
                    String issuer = issuers[index];
                    // getUserPathFromOrgPath picks the matching user subfolder under root plus
                    // pkiType plus issuer, falling back to a path ending in USER.
                    List certificates = listCertificates(getUserPathFromOrgPath((new StringBuilder()).insert(0, rootPath).append(pkiType).append(ReqInfoBean.decode("")).append(issuer).toString()));
                    // listCertificates returns null for a missing or empty folder, which adds
                    // nothing here.
                    if (certificates != null) {
                        Iterator certIterator = certificates.iterator();

                        while(certIterator.hasNext()) {
                            RSKSWCertificate certificate = (RSKSWCertificate)certIterator.next();
                            result.add(certificate);
                        }
                    }
                }
            }
        } else if (pkiType.equals("")) {
            Iterator rootIterator = rootPaths.iterator();

            while(rootIterator.hasNext()) {
                String rootPath = (String)rootIterator.next();
                initDir(rootPath, context);

                // An exception from either read ends work for this root only; certificates already
                // added from it stay and the loop moves on.
                try {
                    List certificates = loadCertificatesFromDir((new StringBuilder()).insert(0, rootPath).append(KSBigInt.decode("")).append(pkiType).append(ReqInfoBean.decode("")).append("Certificate").append(KSBigInt.decode("")).append("class2").toString());
                    if (certificates != null) {
                        Iterator certIterator = certificates.iterator();

                        while(certIterator.hasNext()) {
                            RSKSWCertificate certificate = (RSKSWCertificate)certIterator.next();
                            // Entries that parse but fail isValidFormat are left out.
                            if (certificate.isValidFormat()) {
                                result.add(certificate);
                            }
                        }
                    }

                    // class1 is read after class2, so for each root class2 certificates come first
                    // in the result.
                    certificates = loadCertificatesFromDir((new StringBuilder()).insert(0, rootPath).append(ReqInfoBean.decode("")).append(pkiType).append(KSBigInt.decode("")).append("Certificate").append(ReqInfoBean.decode("")).append("class1").toString());
                    if (certificates != null) {
                        Iterator certIterator = certificates.iterator();

                        while(certIterator.hasNext()) {
                            RSKSWCertificate certificate = (RSKSWCertificate)certIterator.next();
                            if (certificate.isValidFormat()) {
                                result.add(certificate);
                            }
                        }
                    }
                } catch (Exception e) {
                    new ArrayList();
                }
            }
        }

        return result;
    }

    /**
     * Builds a single root from getAbsolutePath plus subPath and hands it to getGPKICerts; subPath
     * is appended as given, with no separator check.
     */
    public static Iterable getCertificateListfromAppWithGpki(Context context, String subPath) throws RSKSWException, IOException {
        ArrayList rootPaths = new ArrayList();
        rootPaths.add((new StringBuilder()).insert(0, getAbsolutePath(KSBigInt.decode(""), context)).append(subPath).toString());
        return getGPKICerts(context, rootPaths);
    }

    /**
     * Uses external storage when isExternalStorageMounted is true, otherwise the app's private
     * folder from ApplicationInfo.dataDir.
     */
    public static String getDefaultStorageRoot(Context context) {
        return isExternalStorageMounted() ? joinPaths(SDCARD_ROOT) : context.getApplicationInfo().dataDir;
    }

    /**
     * Delegates with a fixed pkiType; the folder layout is chosen in getCertificateList.
     */
    public static Iterable getGPKICerts(Context context, ArrayList rootPaths) throws RSKSWException, IOException {
        return getCertificateList(context, rootPaths, "");
    }

    /**
     * Issuer folder names used for folder creation and lookups; their order sets the order of
     * certificates in results. The empty entry gives paths that end where an issuer name would be
     * appended.
     */
    public static String[] getIssuerList() {
        return new String[]{"KISA", "yessign", "SignKorea", "KICA", "CrossCert", "TradeSign", "", "INIPASS"};
    }

    /**
     * Delegates with a fixed pkiType; see getCertificateList.
     */
    public static Iterable getNPKICerts(Context context, ArrayList rootPaths) throws RSKSWException, IOException {
        return getCertificateList(context, rootPaths, "");
    }

    /**
     * Reads one certificate file from each direct subfolder of each root, at a name built from the
     * decoded strings. Unlike listCertificates it applies no format or issuer-path check, and only
     * RSKSWException is caught, so an IOException from readFile ends the whole call.
     */
    public static Iterable getPrivateCerts(ArrayList rootPaths) throws IOException {
        ArrayList result = new ArrayList();
        Iterator rootIterator = rootPaths.iterator();

        while(rootIterator.hasNext()) {
            String rootPath = (String)rootIterator.next();
            File rootDir = new File(rootPath);
            String[] entries = rootDir.list();
            // File.list returns null when the root is missing or not a folder, so both null and
            // empty mean nothing to read here.
            if (entries == null || entries.length == 0) {
                continue;
            }

            String[] entryNames = entries;
            int count = entries.length;

            for(int index = 0; index < count; ++index) {
                String entry = entryNames[index];
                File entryDir = new File((new StringBuilder()).insert(0, rootPath).append(KSBigInt.decode("")).append(entry).toString());
                if (entryDir.isDirectory()) {
                    String certPath = (new StringBuilder()).insert(0, rootPath).append(ReqInfoBean.decode("")).append(entry).append(KSBigInt.decode("")).toString();
                    if ((new File(certPath)).exists()) {
                        try {
                            byte[] certBytes = RSKSWUtils.readFile(certPath);
                            // Empty files are skipped without trying to parse them.
                            if (certBytes != null && certBytes.length != 0) {
                                RSKSWCertificate certificate = new RSKSWCertificate(certBytes, rootPath + ReqInfoBean.decode("") + entry + KSBigInt.decode(""));
                                result.add(certificate);
                            }
                        } catch (RSKSWException e) {
                            RSKSWLog.printStackTrace(e);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Follows the same steps as getCACertificateList: prepare the default folders, then one
     * loadCertificate per issuer name under the default root.
     */
    public static ArrayList getRootCertificateList(Context context) {
        ArrayList result = new ArrayList();
        String basePath = joinPaths(getDefaultStorageRoot(context), "");
        initDefaultDir(context);
        String[] issuers = getIssuerList();
        int count = issuers.length;

        for(int index = 0; index < count; ++index) {
            String issuer = issuers[index];
            RSKSWCertificate certificate = loadCertificate((new StringBuilder()).insert(0, basePath).append(issuer).toString());
            if (certificate != null) {
                result.add(certificate);
            }
        }

        return result;
    }

    /**
     * Looks for a child of orgPath whose name equals the KSBigInt.decode text, ignoring case; if
     * several match, the last one listed wins. With no match, or if orgPath is missing or empty,
     * it returns a built path ending in USER that may not exist.
     */
    public static String getUserPathFromOrgPath(String orgPath) {
        String userPath = null;
        File orgDir = new File(orgPath);
        if (orgDir.exists() && orgDir.list() != null && orgDir.list().length > 0) {
            String[] entries = orgDir.list();
            int count = entries.length;

            for(int index = 0; index < count; ++index) {
                String entry = entries[index];
                if (entry.equalsIgnoreCase(KSBigInt.decode(""))) {
                    // Uses the entry's own casing, so the path works on case-sensitive file
                    // systems.
                    userPath = orgDir + ReqInfoBean.decode("") + entry;
                }
            }
        }

        if (userPath == null) {
            userPath = (new StringBuilder()).insert(0, orgPath).append(KSBigInt.decode("")).append("USER").toString();
        }

        return userPath;
    }

    /**
     * Creates the issuer folders and the Certificate, class1 and class2 folders under rootPath,
     * only when RSKSWCertManager.getMakeFullCaDir() is true. mkdirs results are ignored, so a
     * failed create shows up only later as reads that find nothing.
     */
    public static void initDir(String rootPath, Context context) {
        if (RSKSWCertManager.getMakeFullCaDir()) {
            File dir = new File((new StringBuilder()).insert(0, rootPath).append(KSBigInt.decode("")).append("").toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String[] issuers = getIssuerList();
            int count = issuers.length;

            // One folder per name from getIssuerList, each created only if missing.
            for(int index = 0; index < count; ++index) {
                String issuer = issuers[index];
                File issuerDir = new File((new StringBuilder()).insert(0, rootPath).append(ReqInfoBean.decode("")).append("").append(KSBigInt.decode("")).append(issuer).toString());
                if (!issuerDir.exists()) {
                    issuerDir.mkdirs();
                }
            }

            dir = new File((new StringBuilder()).insert(0, rootPath).append(ReqInfoBean.decode("")).append("").toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            dir = new File((new StringBuilder()).insert(0, rootPath).append(KSBigInt.decode("")).append("").append(ReqInfoBean.decode("")).append("Certificate").toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            dir = new File((new StringBuilder()).insert(0, rootPath).append(KSBigInt.decode("")).append("").append(ReqInfoBean.decode("")).append("Certificate").append(KSBigInt.decode("")).append("class1").toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            dir = new File((new StringBuilder()).insert(0, rootPath).append(ReqInfoBean.decode("")).append("").append(KSBigInt.decode("")).append("Certificate").append(ReqInfoBean.decode("")).append("class2").toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }

        }
    }

    /**
     * Same pattern as the array cnCertFilter, on issuer DN: the DN must match as a whole
     * lowercased string, so any difference in spacing or attribute order prevents a match.
     */
    public static ArrayList issuerCertFilter(ArrayList certificates, String[] issuerDns) {
        if (issuerDns != null && issuerDns.length != 0) {
            ArrayList result = new ArrayList();
            Iterator iterator = certificates.iterator();

            while(iterator.hasNext()) {
                RSKSWCertificate certificate = (RSKSWCertificate)iterator.next();
                String[] dns = issuerDns;
                int count = issuerDns.length;

                for(int index = 0; index < count; ++index) {
                    String issuerDn = dns[index];
                    if (certificate.getIssuerDn().toLowerCase().equals(issuerDn.toLowerCase())) {
                        result.add(certificate);
                    }
                }
            }

            return result;
        } else {
            return certificates;
        }
    }

    /**
     * Reads the certificate file inside dirPath and returns null when the file does not exist or
     * the certificate cannot be built. Errors are printed, not thrown, so callers see only null.
     */
    private static RSKSWCertificate loadCertificate(String dirPath) {
        String certPath = (new StringBuilder()).insert(0, dirPath).append(ReqInfoBean.decode("")).toString();
        byte[] certBytes = null;
        if ((new File(certPath)).exists()) {
            try {
                certBytes = RSKSWUtils.readFile(certPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                return new RSKSWCertificate(certBytes, dirPath, certPath, "null");
            } catch (RSKSWException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Matches the single OID from getPolicyOid against each entry as lowercased strings; a null or
     * empty policyOids returns the input list itself.
     */
    public static ArrayList policyOidCertFilter(ArrayList certificates, String[] policyOids) {
        if (policyOids != null && policyOids.length != 0) {
            ArrayList result = new ArrayList();
            Iterator iterator = certificates.iterator();

            while(iterator.hasNext()) {
                RSKSWCertificate certificate = (RSKSWCertificate)iterator.next();
                String[] oids = policyOids;
                int count = policyOids.length;

                for(int index = 0; index < count; ++index) {
                    String policyOid = oids[index];
                    if (certificate.getPolicyOid().toLowerCase().equals(policyOid.toLowerCase())) {
                        result.add(certificate);
                    }
                }
            }

            return result;
        } else {
            return certificates;
        }
    }

    /**
     * Concatenates parts, inserting the KSBigInt.decode text before a part whenever the text so
     * far does not end with the ReqInfoBean.decode text. The check runs before the first part too,
     * against the still empty path.
     */
    private static String joinPaths(String... parts) {
        String path = "";
        String[] partArray = parts;
        int count = parts.length;

        for(int index = 0; index < count; ++index) {
            String part = partArray[index];
            if (!path.endsWith(ReqInfoBean.decode(""))) {
                path = (new StringBuilder()).insert(0, path).append(KSBigInt.decode("")).toString();
            }

            path = (new StringBuilder()).insert(0, path).append(part).toString();
        }

        return path;
    }

    /**
     * Adds the KSBigInt.decode text to the end of subPath, and to its start, when it lacks the
     * ReqInfoBean.decode text there, then prefixes a storage root; subPath must not be null.
     */
    public static String getAbsolutePath(String storageType, String subPath, Context context) {
        if (!subPath.endsWith(ReqInfoBean.decode(""))) {
            subPath = (new StringBuilder()).insert(0, subPath).append(KSBigInt.decode("")).toString();
        }

        if (!subPath.startsWith(ReqInfoBean.decode(""))) {
            subPath = (new StringBuilder()).insert(0, KSBigInt.decode("")).append(subPath).toString();
        }

        // Only a storageType equal to the ReqInfoBean.decode text picks external storage; any
        // other value, null included, picks the app data folder.
        return !ReqInfoBean.decode("").equals(storageType) ? (new StringBuilder()).insert(0, context.getApplicationInfo().dataDir).append(subPath).toString() : (new StringBuilder()).insert(0, Environment.getExternalStorageDirectory().getPath()).append(subPath).toString();
    }

    /**
     * Returns null for a missing or empty folder, otherwise a list, possibly empty, with at most
     * one certificate per subfolder. Parse failures are logged and skipped, but an IOException
     * from readFile ends the call.
     */
    private static List listCertificates(String dirPath) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return null;
        } else {
            String[] entries = dir.list();
            if (entries != null && entries.length != 0) {
                ArrayList result = new ArrayList();
                String[] entryNames = entries;
                int count = entries.length;

                for(int index = 0; index < count; ++index) {
                    String entry = entryNames[index];
                    File entryDir = new File((new StringBuilder()).insert(0, dirPath).append(ReqInfoBean.decode("")).append(entry).toString());
                    if (entryDir.isDirectory()) {
                        String certPath = (new StringBuilder()).insert(0, dirPath).append(KSBigInt.decode("")).append(entry).append(ReqInfoBean.decode("")).toString();
                        if ((new File(certPath)).exists()) {
                            try {
                                byte[] certBytes = RSKSWUtils.readFile(certPath);
                                if (certBytes != null && certBytes.length != 0) {
                                    RSKSWCertificate certificate = new RSKSWCertificate(certBytes, dirPath + KSBigInt.decode("") + entry + ReqInfoBean.decode(""));
                                    // Both checks must pass for the certificate to be listed.
                                    if (certificate.isValidFormat() && certificate.isInIssuerPath()) {
                                        result.add(certificate);
                                    }
                                }
                            } catch (RSKSWException e) {
                                RSKSWLog.printStackTrace(e);
                            }
                        }
                    }
                }

                return result;
            } else {
                return null;
            }
        }
    }

    /**
     * Unlike the array overload, a null or empty issuerCns gives an empty list rather than the
     * input. String.split treats the ReqInfoBean.decode text as a regular expression; for example,
     * a string holding two names gives two entries, and a certificate matching either is kept.
     */
    public static Iterable cnCertFilter(Iterable certificates, String issuerCns) {
        ArrayList result = new ArrayList();
        if ("".equals(issuerCns)) {
            return result;
        } else if (issuerCns == null) {
            return result;
        } else {
            String[] cns = issuerCns.split(ReqInfoBean.decode(""));
            if (cns != null && cns.length != 0) {
                Iterator iterator = certificates.iterator();

                while(iterator.hasNext()) {
                    RSKSWCertificate certificate = (RSKSWCertificate)iterator.next();
                    String[] cnArray = cns;
                    int count = cns.length;

                    for(int index = 0; index < count; ++index) {
                        String cn = cnArray[index];
                        if (certificate.getIssuerCn().toLowerCase().equals(cn.toLowerCase())) {
                            result.add(certificate);
                        }
                    }
                }

                return result;
            } else {
                return result;
            }
        }
    }

    /**
     * Any storage state other than the decoded string sends getDefaultStorageRoot to the app data
     * folder.
     */
    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(KSBigInt.decode(""));
    }
}
