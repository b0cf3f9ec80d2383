package standin.citybus;

/** Test-side only: the payment service confirms a pay order to the stand-in city-bus server. */
public final class Payments {
    private Payments() {
    }

    public static void paid(CityBusServer server, String payOrder) {
        server.store().paidOrders.add(payOrder);
    }
}
