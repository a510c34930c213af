package b.a.b.a.b;

/** Stand-in for Play services' connection result, handed to a failed-connection listener. */
public class b {
}
