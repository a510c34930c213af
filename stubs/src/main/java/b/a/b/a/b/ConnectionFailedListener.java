package b.a.b.a.b;

/**
 * Stand-in: the method of Play services' failed-connection listener (f.c), declared here because
 * inside f the name b means f.b, not this package.
 */
public interface ConnectionFailedListener {
	void a(b result);
}
