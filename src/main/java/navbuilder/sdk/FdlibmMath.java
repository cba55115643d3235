package navbuilder.sdk;

/**
 * Software double-precision atan, exp, log and sinh kept in the fdlibm style: each works on the
 * raw high and low 32-bit words of the IEEE 754 value, so results stay the same on every JVM.
 */
public final class FdlibmMath implements MathFunctions {
	private static double[] atanHi = {
		      4.63647609000806093515e-01, 7.85398163397448278999e-01,
		      9.82793723247329054082e-01, 1.57079632679489655800e+00};
	private static double[] atanLo = {
		      2.26987774529616870924e-17, 3.06161699786838294307e-17,
		      1.39033110312309984516e-17, 6.12323399573676603587e-17};
	private static double[] atanCoeffs = {
		      3.33333333333329318027e-01,  -1.99999999998764832476e-01,
		      1.42857142725034663711e-01,  -1.11111104054623557880e-01,
		      9.09088713343650656196e-02,  -7.69187620504482999495e-02,
		      6.66107313738753120669e-02,  -5.83357013379057348645e-02,
		      4.97687799461593236017e-02,  -3.65315727442169155270e-02,
		      1.62858201153657823623e-02};
	private static double[] expHalf = {
	      5.00000000000000000000e-01,  -5.00000000000000000000e-01};
	private static double[] ln2Hi = {
		      6.93147180369123816490e-01, -6.93147180369123816490e-01};
	private static double[] ln2Lo = {
		      1.90821492927058770002e-10, -1.90821492927058770002e-10};

	// The low word is zero.
	private static double doubleFromHighWord(int msb) {
		return Double.longBitsToDouble(((long) msb) << 32);
	}	

	// The high word is replaced by msb; the low word is kept from value.
	private static double withHighWord(double value, int msb) {
		return Double.longBitsToDouble((((long) msb) << 32) | lowWord(value));
	}
	
	private static long highWord(double value) {
		// Arithmetic shift, so a negative input gives a negative result; atan and exp test that
		// sign through hx.
		return Double.doubleToLongBits(value) >> 32;
	}
	
	private static long lowWord(double value) {
		return Double.doubleToLongBits(value) & 0xFFFFFFFFL;
	}
	
	@Override
	public final double atan(double x) {
		double z = 0;
		int id;

		long hx, ix;
		hx = highWord(x);
		ix = (0x7FFFFFFF & hx);
		// Beyond 2^66 atan(x) rounds to plus or minus pi/2, so the polynomial is skipped.
		if (ix >= 0x44100000) { /* if |x| >= 2^66 */
			long low = lowWord(x);
			// An exponent of all ones with a nonzero mantissa is NaN; x + x passes it back as NaN.
			if (ix > 0x7FF00000 || (ix == 0x7FF00000 && (low != 0))) {
				return x + x; /* NaN */
			}
			if (hx > 0) {
				// pi/2 is split into high and low parts so the sum rounds correctly.
				return atanHi[3] + atanLo[3];
			} else {
				return -atanHi[3] - atanLo[3];
			}
		}
		if (ix < 0x3FDC0000) { /*
									 * |x| <
									 * 0.4375
									 */
			if (ix < 0x3E200000) { /* |x| < 2^-29 */
				// Always true; the addition only raises the inexact flag before returning x, since
				// atan(x) equals x at this size.
				if (1.0e300 + x > 1.0) {
					return x; /* raise inexact */
				}
			}
			// id -1 means no reduction, and the sign is kept in x itself.
			id = -1;
		} else {
			x = Math.abs(x);
			if (ix < 0x3FF30000) { /*
									 * |x|
									 * <1.1875
									 */
				if (ix < 0x3FE60000) { /*
										 * 7/16
										 * <=|x|<11/16
										 */
					id = 0;
					// Maps 7/16..11/16 onto a small argument around atan(0.5); atanHi[0] holds
					// atan(0.5).
					x = (2.0 * x - 1.0) / (2.0 + x);
				} else { /* 11/16<=|x|<19/16 */
					id = 1;
					x = (x - 1.0) / (x + 1.0);
				}
			} else {
				if (ix < 0x40038000) { /*
										 * |x|
										 * <2.4375
										 */
					id = 2;
					x = (x - 1.5) / (1.0 + 1.5 * x);
				} else { /* 2.4375<=|x|<2^66 */
					id = 3;
					// For large |x|, atan(x) = pi/2 + atan(-1/x), which brings the argument below
					// 1/2.4375.
					x = -1.0 / x;
				}
			}
		}
		/* end of argument reduction */
		double z1 = x * x;
		double w = z1 * z1;
		/* break sum from i=0 to 10 aT[i]z**(i+1) into odd and even poly */
		double s1 = z1
				* (atanCoeffs[0] + w
						* (atanCoeffs[2] + w
								* (atanCoeffs[4] + w
										* (atanCoeffs[6] + w
												* (atanCoeffs[8] + w
														* (atanCoeffs[10])))))); /* s1=z1*(aT[0]+w*(aT[2]+w*(aT[4]+w*(aT[6]+w*(aT[8]+w*aT[10])))); */
		double s2 = w
				* (atanCoeffs[1] + w
						* (atanCoeffs[3] + w
								* (atanCoeffs[5] + w
										* (atanCoeffs[7] + w
												* (atanCoeffs[9])))));/* s2=w*(aT[1]+w*(aT[3]+w*(aT[5]+w*(aT[7]+w*aT[9])))); */
		// With id >= 0, x was made non-negative, so the sign is put back from hx at the end.
		if (id < 0) {
			return x - x * (s1 + s2);
		} else {
			// Subtracting the low part before adding x keeps the rounding error below one ulp.
			z = atanHi[id] - ((x * (s1 + s2) - atanLo[id]) - x);
			return (hx < 0) ? -z : z;
		}

	}
		
	@Override
	public final double exp(double x) {

		
		double y, hi = 0.0, lo = 0.0, c, t;
		int k = 0, xsb;
		long hx;

		hx = highWord(x); /* high word of x */
		// xsb is 0 or 1 and is used directly as an index into the paired plus and minus tables.
		xsb = (int) ((hx >> 31) & 1); /* sign bit of x */
		hx &= 0x7FFFFFFF; /* high word of |x| */

		/* filter out non-finite argument */
		if (hx >= 0x40862E42) { /* if |x|>=709.78... */
			if (hx >= 0x7FF00000) {
				if ((lowWord(x) | (hx & 0xFFFFF)) != 0L) {
					return x + x; /* NaN */
				} else {
					// exp(-inf) is 0 and exp(+inf) is +inf.
					return (xsb) != 0 ? 0.0 : x; /* exp(+-inf)={inf,0} */
				}
			}
			if (x > o_threshold) {
				return Double.POSITIVE_INFINITY; /* overflow */
			}
			if (x < u_threshold) {
				return 0.0; /* underflow */
			}
		}
		/* argument reduction */
		if (hx > 0x3fd62E42) { /*
								 * if |x| >
								 * 0.5 ln2
								 */
			if (hx < 0x3FF0A2B2) { /*
									 * and |x| <
									 * 1.5 ln2
									 */
				hi = x - ln2Hi[xsb];
				lo = ln2Lo[xsb];
				// k is +1 for positive x and -1 for negative x.
				k = 1 - xsb - xsb;
			} else {
				// Rounds x/ln2 to the nearest integer by adding plus or minus 0.5 before
				// truncating toward zero.
				k = (int) (invln2 * x + expHalf[xsb]);
				t = k;
				hi = x - t * ln2Hi[0]; /* t*ln2HI is exact here */
				lo = t * ln2Lo[0];
			}
			// The reduced argument r = x - k*ln2 is kept as hi - lo, so the polynomial sees at
			// most |r| <= 0.5 ln2.
			x = hi - lo;
		} else if (hx < 0x3e300000) { /*
										 * when
										 * |x|<2**-28
										 */
			if (1.0e300 + x > 1.0) {
				return 1.0 + x; /* trigger inexact */
			}
		} else {
			k = 0;
		}

		/* x is now in primary range */
		t = x * x;
		c = x - t * (p1 + t * (p2 + t * (p3 + t * (p4 + t * p5))));
		if (k == 0) {
			return 1.0
					- ((x * c) / (c - 2.0) - x);
		} else {
			y = 1.0 - ((lo - (x * c) / (2.0 - c)) - hi);
		}
		// For k below -1021, adding k to the exponent would give a subnormal result; k + 1000 is
		// used instead, and the result is scaled by 2^-1000.
		if (k >= -1021) {
			y = withHighWord(y,
					(int) (highWord(y) + ((long) (k) << 20))); /* add k to y's exponent */
			return y;
		} else {
			y = withHighWord(y,
					(int) (highWord(y) + ((long) ((k + 1000)) << 20)));/* add k to y's exponent */
			return y * twom1000;
		}
	}

	@Override
	public final double log(double x) {
		double hfsq, f, s, z, R, w, t1, t2, dk;
		int k, hx, i, j;
		long lx;

		hx = (int) (highWord(x)); /* high word of x */
		lx = lowWord(x); /* low  word of x */

		k = 0;
		// This branch takes zero, negative numbers and subnormals, because hx is signed.
		if (hx < 0x00100000) { /* x < 2**-1022  */
			if ((lx | (hx & 0x7FFFFFFF)) == 0L) {
				return Double.NEGATIVE_INFINITY; /* log(+-0)=-inf */
			}
			if (hx < 0) {
				return (x - x) / 0.0; /* log(-#) = NaN */
			}
			k -= 54;
			// Subnormals are scaled by 2^54 so the exponent field becomes valid; k subtracts those
			// 54 again.
			x *= two54; /* subnormal number, scale up x */
			hx = (int) highWord(x); /* high word of x */
		}
		if (hx >= 0x7FF00000) {
			return x + x;
		}
		k += ((hx >> 20) - 0x3FF);
		hx &= 0x000FFFFF;
		// i becomes 0x100000 when the mantissa is at least sqrt(2); x is then halved and k raised
		// by 1, which keeps f in [sqrt(2)/2 - 1, sqrt(2) - 1].
		i = (hx + 0x95F64) & 0x100000;
		x = withHighWord(x, hx | (i ^ 0x3FF00000)); /* normalize x or x/2 */
		k += (i >> 20);
		f = x - 1.0; /* x in [sqrt(2)/2, sqrt(2)] */
		// True only when the mantissa's high bits are near 0 or all ones, meaning |f| < 2^-20,
		// where a short series is enough.
		if ((0x000FFFFF & (2 + hx)) < 3) { /* |f| < 2**-20 */
			if (f == 0.0) {
				if (k == 0) {
					return 0.0;
				} else {
					dk = k;
					return dk * ln2Hi[0] + dk * ln2Lo[0];
				}
			}
			R = f * f * (0.5 - 0.3333333333333333 * f);
			if (k == 0) {
				return f - R;
			} else {
				dk = k;
				return dk * ln2Hi[0] - ((R - dk * ln2Lo[0]) - f);
			}
		}
		s = f / (2.0 + f);
		dk = k;
		z = s * s;
		i = hx - 0x6147A;
		w = z * z;
		j = 0x6B851 - hx;
		t1 = w * (lg2 + w * (lg4 + w * lg6));
		t2 = z * (lg1 + w * (lg3 + w * (lg5 + w * lg7)));
		i |= j;
		R = t2 + t1;
		// i is positive only for mantissas in a middle band, where the hfsq form needs less
		// cancellation.
		if (i > 0) {
			hfsq = 0.5 * f * f;
			if (k == 0) {
				return f - (hfsq - s * (hfsq + R));
			} else {
				return dk * ln2Hi[0] - ((hfsq - (s * (hfsq + R) + dk * ln2Lo[0])) - f);
			}
		} else {
			if (k == 0) {
				return f - (s * (f - R));
			} else {
				return dk * ln2Hi[0] - ((s * (f - R) - dk * ln2Lo[0]) - f);
			}
		}
	}
	
	@Override
	public final double sinh(double x) {
		double t, w, h;
		int ix, jx;
		long lx;

		/* High word of |x|. */
		jx = (int) highWord(x);
		ix = jx & 0x7fffffff;

		/* x is INF or NaN */
		if (ix >= 0x7ff00000) {
			return x + x;
		}

		h = 0.5;
		// h carries the sign as plus or minus 0.5, so all later branches work on |x|.
		if (jx < 0) {
			h = -h;
		}
		/* |x| in [0,22], return sign(x)*0.5*(E+E/(E+1))) */
		if (ix < 0x40360000) { /* |x|<22 */
			if (ix < 0x3e300000) {

				/* |x|<2**-28 */
				if (1e307 + x > 1.0) {
					return x; /* sinh(tiny) = tiny with inexact */
				}
			}
			t = this.expm1(Math.abs(x));
			// For |x| < 1, the 2t - t^2/(t+1) form avoids cancellation in (e^x - e^-x)/2.
			if (ix < 0x3ff00000) {
				return h * (2.0 * t - t * t / (t + 1.0));
			}
			return h * (t + t / (t + 1.0));
		}

		/* |x| in [22, log(maxdouble)] return 0.5*exp(|x|) */
		if (ix < 0x40862e42) {
			return h * this.exp(Math.abs(x));
		}

		/* |x| in [log(maxdouble), overflowthresold] */
		lx = lowWord(x);
		// Up to the overflow threshold, exp(|x|) alone would overflow, so exp(|x|/2) is squared in
		// two steps, h*w then *w.
		if (ix < 0x408633CE || ix == 0x408633ce && lx <= 0x8fb9f87dL) {

			w = this.exp(0.5 * Math.abs(x));
			t = h * w;
			return t * w;
		}

		/*
		 * |x| > overflowthresold, sinh(x) overflow
		 * 
		 */
		return x * 1.0e307;
	}

	/* exp(x) - 1, used by sinh for |x| < 22 */
	private double expm1(double x) {
		double y, hi, lo, c = 0.0, t, e, hxs, hfx, r1;
		int k, hx, xsb;

		hx = (int) highWord(x); /* high word of x */
		// xsb keeps the sign bit in place, so it is tested as zero or nonzero, not as 1.
		xsb = hx & 0x80000000; /* sign bit of x */
		hx &= 0x7fffffff; /* high word of |x| */

		/* filter out huge and non-finite argument */
		if (hx >= 0x4043687A) { /* if |x|>=56*ln2 */
			if (hx >= 0x40862E42) { /* if |x|>=709.78... */
				if (hx >= 0x7ff00000) {
					if ((lowWord(x) | (hx & 0xFFFFF)) != 0L) {
						return x + x; /* NaN */
					}
					return (xsb == 0) ? x : -1.0; /* exp(+-inf)-1={inf,-1} */
				}
				if (x > o_threshold) {
					return Double.POSITIVE_INFINITY; /* overflow */
				}
			}
			// For x <= -56 ln2, e^x is below the last bit of -1, so the result is -1; the addition
			// raises inexact.
			if (xsb != 0 && 1e-300 + x < 0.0) {
				return -1.0;
			}
		}

		/* argument reduction */
		if (hx > 0x3fd62E42) { /* if |x| > 0.5 ln2 */
			if (hx < 0x3FF0A2B2) { /* and |x| < 1.5 ln2 */
				if (xsb == 0) {
					hi = x - ln2Hi[0];
					lo = ln2Lo[0];
					k = 1;
				} else {
					hi = x + ln2Hi[0];
					lo = -ln2Lo[0];
					k = -1;
				}
			} else {
				k = (int) (((xsb == 0) ? 0.5 : -0.5) + x * invln2);
				t = k;
				hi = x - ln2Hi[0] * t;
				lo = t * ln2Lo[0];
			}
			x = hi - lo;
			// c holds the rounding error lost in hi - lo and is added back into the correction
			// term.
			c = (hi - x) - lo;
		} else if (hx < 0x3c900000) { /* when |x|<2**-54, return x */
			t = 1.0e300 + x;
			return x - (t - t);
		} else {
			k = 0;
		}

		/* x is now in primary range */
		hfx = 0.5 * x;
		hxs = x * hfx;
		r1 = 1.0 + hxs * (q1 + hxs * (q2 + hxs * (q3 + hxs * (q4 + hxs * q5))));
		t = 3.0 - hfx * r1;
		e = hxs * ((r1 - t) / (6.0 - x * t));
		if (k == 0) {
			return x - (x * e - hxs);
		}
		e = ((e - c) * x - c) - hxs;
		if (k == -1) {
			return 0.5 * (x - e) - 0.5;
		} else if (k == 1) {
			if (x < -0.25) {
				return -2.0 * (e - (x + 0.5));
			}
			return 1.0 + 2.0 * (x - e);
		} else if (k > -2 && k <= 56) {
			// For k < 20, t = 1 - 2^-k is built straight from its exponent bits, and y ends up
			// near 2^k after the later shift.
			if (k < 20) {
				t = doubleFromHighWord(0x3ff00000 - (0x200000 >> k));
				y = t - (e - x);
			} else {
				t = doubleFromHighWord((0x3ff - k) << 20);
				y = x - (e + t);
				y += 1.0;
			}
			return withHighWord(y, (int) highWord(y) + (k << 20)); /* add k to y's exponent */
		} else {
			// Outside -1..56 the -1 is too small to matter against 2^k, or in this branch it is
			// applied after scaling.
			y = 1.0 - (e - x);
			return withHighWord(y, (int) highWord(y) - (k << 20)) - 1.0;
		}
	}
	
	private static final double two54 = 1.80143985094819840000e+16; // 43500000
																	// 00000000
	private static final double twom1000 = 9.33263618503218878990e-302; // 3b900000
																		// 00000000
	private static final double o_threshold = 7.09782712893383973096e+02; // 40862E42
																			// FEFA39EF
	private static final double u_threshold = -7.45133219101941108420e+02; // c0874910
																			// D52D3051
	private static final double invln2 = 1.44269504088896338700e+00; // 3ff71547
																	// 652b82fe
	private static final double p1 = 1.66666666666666019037e-01; /* 0x3FC55555, 0x5555553E */
	private static final double p2 = -2.77777777770155933842e-03; /* 0xBF66C16C, 0x16BEBD93 */
	private static final double p3 = 6.61375632143793436117e-05; /* 0x3F11566A, 0xAF25DE2C */
	private static final double p4 = -1.65339022054652515390e-06; /* 0xBEBBBD41, 0xC5D26BF1 */
	private static final double p5 = 4.13813679705723846039e-08; /* 0x3E663769, 0x72BEA4D0 */

	private static final double q1 = -0.03333333333333313;
	private static final double q2 = 0.0015873015872548146;
	private static final double q3 = -7.93650757867488e-05;
	private static final double q4 = 4.008217827329362e-06;
	private static final double q5 = -2.0109921818362437e-07;
	
	private static final double lg1 = 6.666666666666735130e-01;
	private static final double lg2 = 3.999999999940941908e-01;
	private static final double lg3 = 2.857142874366239149e-01;
	private static final double lg4 = 2.222219843214978396e-01;
	private static final double lg5 = 1.818357216161805012e-01;
	private static final double lg6 = 1.531383769920937332e-01;
	private static final double lg7 = 1.479819860511658591e-01;

}
