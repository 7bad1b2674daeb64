// Stand-in for the USIM certificate app's client SDK (device service not available here).
package com.soltato.usim.smartcert3rd;

public enum SmartCertSignOption {
    OPTION_NONE
}
