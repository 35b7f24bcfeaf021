// Starts every back-end stand-in of the app on this machine and points the app's settings at them
// (the start and the tests call it before the screens talk to their servers).
package standin;

public class StandIns {

    public static void startAll() throws Exception {
        BusServer.shared();
        UserServer.shared();
        PayServer.shared();
        AccountGatewayServer.shared();
        GoldCardServer.shared();
        CouponServer.shared();
    }
}
