// Stand-in for the TransKey secure keypad SDK's dialog manager (callers only hold references to it).
package com.softsecurity.transkey;

public class TransKeyDialog {
}
