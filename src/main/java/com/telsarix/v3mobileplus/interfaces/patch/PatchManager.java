package com.telsarix.v3mobileplus.interfaces.patch;

/** Update scheduling of V3 Mobile Plus; only passed to the (empty) alarm setter. */
public class PatchManager {
}
