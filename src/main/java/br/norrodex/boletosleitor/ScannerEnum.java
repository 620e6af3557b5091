package br.norrodex.boletosleitor;

/**
 * Extras of the Intent that TelaScanner returns: the decoded text and the barcode format.
 */
public enum ScannerEnum {
    CONTENTS("Contents"),
    FORMAT("Format");

    /**
     * The extra's key; sender and receiver must use the same string.
     */
    private final String tag;

    ScannerEnum(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
