// Stand-in for the OAID device id library (not to be had): the result of an OAID lookup.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
