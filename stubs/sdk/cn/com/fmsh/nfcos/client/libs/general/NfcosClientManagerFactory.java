// Stand-in for the FMSH NFCOS SDK's NfcosClientManagerFactory: hands out the one TSM client stand-in.
package cn.com.fmsh.nfcos.client.libs.general;

public class NfcosClientManagerFactory {
    private static final NfcosClientManager MANAGER = new NfcosClientManager();

    public static NfcosClientManager getNfcosClientManager() {
        return MANAGER;
    }
}
