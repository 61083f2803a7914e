/*
 * Checks the numeric rules the program's jobs rest on, with each test standing alone. The velocity
 * of each singularity must equal the central-difference gradient of its potential, and its
 * Jacobian must equal the differences of its velocity. pflow.atan must give the angle in every
 * quadrant, and odeint must follow the field and stop at the box edge. chkbxp and evltpt must
 * classify and clip points, and DoubleTextDocument must refuse text that cannot become a number.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.junit.Test;
import org.netlib.util.doubleW;
import org.netlib.util.intW;

/**
 * The rules the jobs rest on: the singularities' fields, the angle, the stream line integration
 * and its stop at the box edge, and the number fields.
 */
public class FlowRulesTest {

	@Test
	public void eachVelocityAndJacobianIsTheGradientOfThePotentialAndTheVelocity() {
		Singularity[] all = { new FreeStream(2, 0.7), new TwoDSource(-3, 0.5, -1),
				new TwoDVortex(4, -1, 0.5), new TwoDDipole(5, 1.2, 0.3, 0.4), new CornerFlow(1.5, -0.5, -0.5) };
		// With central differences the error shrinks as h², so a step of 1e-6 keeps it well inside
		// the 1e-6 tolerance.
		double h = 1e-6;
		for (Singularity s : all)
			for (double[] q : new double[][] { { 1.3, 1.7 }, { -2.1, 0.9 }, { -0.8, -2.6 } }) {
				Pair v = s.velocityField(q[0], q[1]);
				double u = (s.potentialFunction(q[0] + h, q[1]) - s.potentialFunction(q[0] - h, q[1])) / (2 * h);
				double w = (s.potentialFunction(q[0], q[1] + h) - s.potentialFunction(q[0], q[1] - h)) / (2 * h);
				assertEquals(s.toString(), u, v.getX(), 1e-6);
				assertEquals(s.toString(), w, v.getY(), 1e-6);
				Quad j = s.jacobianMatrix(q[0], q[1]);
				// k = 0 steps x and k = 1 steps y, so column k of the Jacobian is the derivative
				// along that coordinate, with row 0 for the x velocity and row 1 for the y
				// velocity.
				for (int k = 0; k < 2; k++) {
					Pair a = s.velocityField(q[0] + h * (1 - k), q[1] + h * k);
					Pair b = s.velocityField(q[0] - h * (1 - k), q[1] - h * k);
					assertEquals(s.toString(), (a.getX() - b.getX()) / (2 * h), j.getTerm(0, k), 1e-6);
					assertEquals(s.toString(), (a.getY() - b.getY()) / (2 * h), j.getTerm(1, k), 1e-6);
				}
			}
	}

	@Test
	public void atanGivesTheAngleInEachQuadrant() {
		// Read from these four cases, the arguments are the slope y/x, then x, then y, and the
		// result lies in [0, 2π): (-1, -1, 1) is the point (-1, 1), at 3π/4.
		assertEquals(Math.PI / 4, pflow.atan(1, 1, 1), 1e-12);
		assertEquals(3 * Math.PI / 4, pflow.atan(-1, -1, 1), 1e-12);
		assertEquals(5 * Math.PI / 4, pflow.atan(1, -1, -1), 1e-12);
		assertEquals(7 * Math.PI / 4, pflow.atan(-1, 1, -1), 1e-12);
	}

	/** Integrates the field of s from (x, y) in the box [-10, 10] with the stream line settings. */
	static double[] streamLine(Singularity s, double x, double y, int steps, intW count) throws Exception {
		pflow[] p = new pflow[1];
		// pflow is a Swing component, so it is built on the event thread and passed out through
		// the one-slot array.
		SwingUtilities.invokeAndWait(() -> p[0] = new pflow());
		p[0].singularities[0] = s;
		// Each step stores three values, with x and y at offsets 1 and 2, so 30000 doubles hold a
		// run of 10000 steps.
		double[] t = new double[30000];
		p[0].odeint(new double[] { x, y }, 2, t, -10, 10, -10, 10, new double[0], new double[0], 0, 1.e-8,
				0.05, 1.e-4, 0.2, new intW(0), new intW(0), steps, count, 0.1);
		return t;
	}

	@Test
	public void streamLineFollowsTheFlowAndStopsAtTheEdge() throws Exception {
		intW n = new intW(0);
		// At π/4 from (0, -2) the line is y = x - 2, so it must end on the edge x = 10 at y = 8.
		double[] t = streamLine(new FreeStream(1, Math.PI / 4), 0, -2, 10000, n);
		for (int i = 0; i < n.val; i++)
			assertEquals(t[3 * i + 1] - 2, t[3 * i + 2], 1e-9);
		assertEquals(10, t[3 * (n.val - 1) + 1], 1e-9);
		assertEquals(8, t[3 * (n.val - 1) + 2], 1e-9);

		// round a vortex the line is a circle, ended by the step limit
		t = streamLine(new TwoDVortex(2 * Math.PI, 0, 0), 1, 0, 300, n);
		assertTrue(n.val > 100);
		for (int i = 0; i < n.val; i++)
			assertEquals(1, Math.hypot(t[3 * i + 1], t[3 * i + 2]), 1e-6);
	}

	@Test
	public void boxAndPointChecksAndTheClipToTheEdge() {
		double[] xx = { 0, 5 }, yy = { 0, 5 };
		// A point inside the box gives 0, a point past x = 10 gives 1, and a point within 1e-4 of
		// (5, 5) gives 3; with the last argument 0, even (5, 5) itself gives 0.
		assertEquals(0, pflow.chkbxp(1, 1, -10, 10, -10, 10, xx, yy, 2, 1e-4, 2));
		assertEquals(1, pflow.chkbxp(11, 1, -10, 10, -10, 10, xx, yy, 2, 1e-4, 2));
		assertEquals(3, pflow.chkbxp(5, 5.00001, -10, 10, -10, 10, xx, yy, 2, 1e-4, 2));
		assertEquals(0, pflow.chkbxp(5, 5, -10, 10, -10, 10, xx, yy, 2, 1e-4, 0));

		double[] end = { 11, 3 };
		doubleW x = new doubleW(4);
		// The step from (9, 1) to (11, 3) crosses x = 10 at y = 2, so the end is pulled back to
		// that crossing.
		pflow.evltpt(end, new double[] { 9, 1 }, -10, 10, -10, 10, xx, yy, 2, x, 2, 1);
		assertEquals(10, end[0], 1e-12);
		assertEquals(2, end[1], 1e-12);
		assertEquals(3, x.val, 1e-12);

		end = new double[] { 5.00001, 5 };
		pflow.evltpt(end, new double[] { 4, 5 }, -10, 10, -10, 10, xx, yy, 2, x, 0, 3);
		assertEquals(5, end[0], 0);
	}

	@Test
	public void numberFieldRefusesTextThatIsNotANumber() throws BadLocationException {
		DoubleTextDocument d = new DoubleTextDocument();
		// Text is kept only while it can still grow into a number: an x, or a minus after a digit,
		// is dropped, while a leading minus, a dot and an exponent e are kept.
		d.insertString(0, "12", null);
		d.insertString(1, "x", null);
		d.insertString(2, "-", null);
		assertEquals("12", d.getText(0, d.getLength()));
		d.insertString(0, "-", null);
		d.insertString(3, ".", null);
		d.insertString(4, "e", null);
		assertEquals("-12.e", d.getText(0, d.getLength()));
	}
}
