/**
 * Models a doublet of the given strength at (x, y), with its axis set by angle. Potential and
 * stream function take strength/2π times the offset projected on cos and sin of angle, divided by
 * r². velocityField and jacobianMatrix return the potential's first and second derivatives. Every
 * formula divides by a power of r, so all four are undefined at the centre.
 */
class TwoDDipole extends PointSingularity {
    double strength;
    double angle;
    double x;
    double y;

    public TwoDDipole( double S, double A, double X, double Y ) {
	strength = S;
	angle    = A;
	x        = X;
	y        = Y;
    }

    /**
     * Example: with strength 2π, angle 0 and centre (1, 0), the point (2, 0) has offset (1, 0).
     * The potential there is 1·1/1 = 1 and the stream function is 0.
     */
    double potentialFunction( double X, double Y ) {
	return strength / ( 2.0 * Math.PI ) *
	    ( ( ( X-x ) * Math.cos( angle ) + ( Y-y ) * Math.sin( angle ) ) /
	      ( Math.pow( (X - x), 2 ) + Math.pow( (Y - y), 2 ) ) );
    }

    double streamFunction( double X, double Y) {
	return strength / ( 2 * Math.PI ) *
	    ( ( ( X - x ) * Math.sin( angle ) - ( Y - y ) * Math.cos( angle ) ) /
	      ( Math.pow( (X - x), 2 ) + Math.pow( (Y - y), 2 ) ) );
    }

    Pair velocityField( double X, double Y ) {
	double r;

	r = Math.sqrt( Math.pow(X-x,2) + Math.pow(Y-y,2) );

	// Both components are written over r^4. The same example gives -(0 + 1·1)/1 = -1 and 0, so the
	// Pair is (-1, 0).
	return ( new Pair ( strength / ( 2 * Math.PI ) *
			    ( - ( 2 * (X-x) * (Y-y) * Math.sin( angle ) + 
				  ( Math.pow( (X-x), 2 ) - Math.pow( (Y-y),2 ) ) * Math.cos( angle ) ) / 
			      Math.pow( r, 4 ) ),

			    strength / ( 2 * Math.PI ) * 
			    ( ( -2 * (X-x) * (Y-y) * Math.cos( angle ) + 
				( Math.pow( (X-x), 2 ) - Math.pow( (Y-y),2 ) ) * Math.sin( angle ) ) /
			      Math.pow( r, 4 ) ) ) );
    }

 
    Quad jacobianMatrix( double X, double Y ) {
	double r;
	double a00, a01, a10, a11;

	r = Math.sqrt( Math.pow(X-x,2) + Math.pow(Y-y,2) );

	// P = cos(angle)·(X-x) + sin(angle)·(Y-y) appears in every entry. a00 is the X derivative of
	// the first velocity component: -4·cos·dx/r^4 − 2P/r^4 + 8P·dx²/r^6.
	a00 = strength / ( 2 * Math.PI ) *
	    ( - ( 4 * Math.cos( angle ) * ( X - x ) ) / Math.pow( r, 4 ) +
	      8 * ( Math.cos( angle ) * ( X - x) + Math.sin( angle ) * ( Y - y ) ) * Math.pow( ( X-x ), 2 ) /
	      Math.pow( r, 6 ) -
	      2 * ( Math.cos( angle ) * ( X - x ) + Math.sin( angle ) * ( Y - y ) ) /
	      Math.pow( r, 4 ) );

	a01 = strength / ( 2 * Math.PI ) *
	    ( - ( 2 * Math.cos( angle ) * ( Y - y ) ) / Math.pow( r, 4 ) +
	      8 * ( Math.cos( angle ) * ( X - x) + Math.sin( angle ) * ( Y - y ) ) * ( X-x ) * (Y-y ) /
	      Math.pow( r, 6 ) -
	      2 * Math.sin( angle ) * ( X - x ) / Math.pow( r, 4 ) );

	// a10 copies a01 because the potential's mixed derivatives are equal.
	a10 = a01;

	a11 = strength / ( 2 * Math.PI ) *
	    ( - ( 4 * Math.sin( angle ) * ( Y - y ) ) / Math.pow( r, 4 ) +
	      8 * ( Math.cos( angle ) * ( X - x) + Math.sin( angle ) * ( Y - y ) ) * Math.pow( ( Y-y ), 2 ) /
	      Math.pow( r, 6 ) -
	      2 * ( Math.cos( angle ) * ( X - x ) + Math.sin( angle ) * ( Y - y ) ) /
	      Math.pow( r, 4 ) );

	return ( new Quad( a00, a01, a10, a11 ) );
    }

    public String toString() {
	String s;
	s = "TYPE: TwoDDipole\n";
	s = s + "  strength = " + strength + "\n";
	s = s + "  angle    = " + angle + "\n";
	s = s + "  x        = " + x + "\n";
	s = s + "  y        = " + y;
	return s;
    }

    final double getX() {
	return x; 
    }

    final double getY() {
	return y;
    }

    final double getStrength() {
	return strength;
    }

    final double getAngle() {
	return angle;
    }
}
