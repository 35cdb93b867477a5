/*
 * Chooses the next page from routing conditions: each semicolon-separated part holds a
 * parenthesised expression followed by a go-to target, and the first true part decides the page.
 * The expression is scanned with two static stacks, like the cell condition checker, but values
 * come only from the shared XML data row, and "=" and "<>" match coded values. Before a jump,
 * cleanData blanks the fields of the skipped forms and saves the document.
 */
package org.pridefen.bicapi;

import android.util.Log;

import java.util.HashMap;
import java.util.Stack;

import org.w3c.dom.NodeList;

public class ClsCondtion {

	public static Stack mOperatorStack;
	public static Stack mResultStack;
	ClsFunction clsFn;
	int gotoLength = 4;
	int cleanIndex = 1;
	final int TTSBrace = 0;
	final int TTCBrace = 1;
	final int TTVariable = 2;
	final int TTRelational = 3;
	final int TTLogAnd = 4;
	final int TTLogOr = 5;

	public ClsCondtion() {

	}

	/**
	 * Parts are tried in order; if none is true, the result is the page after
	 * ClsDeclaration.pgEndIndex.
	 */
	public int condition(String expr) {
		String mGoTo;
		clsFn = new ClsFunction();
		int pgno;

		// Remove occupied spaces
		String[] multiCondarray = expr.replace(" ", "").split(";");

		for (int m = 0; m < multiCondarray.length; m++) {
			mResultStack = new Stack();
			mOperatorStack = new Stack();
			int start = 0;

			// Copying Condition expression from the arrRouting
			String[] tCondition = multiCondarray[m].split(":");
			String mCondition = tCondition[0];

			if (multiCondarray[m].contains(":")) {
				String mASK = tCondition[1];
			}

			// Seeking "Goto" tag and assigning to the mGoTo variable
			// seek ")" from last and extract the string after that as result

			mGoTo = mCondition.substring(mCondition.lastIndexOf(")")
					+ gotoLength + 1);

			// Removing Condition expression tag
			mCondition = mCondition
					.substring(2, mCondition.lastIndexOf(")") + 1);
			// The target above skips the ")" and the next gotoLength (4) characters, so
			// "...)abcdQ7" gives "Q7"; the expression loses its first two characters and anything
			// after the last ")".
			Log.e("mCondition", mCondition);
			while (start < mCondition.length()) {

				if (ScanTokenType(mCondition.charAt(start) + "") == TTVariable) {
					// Its a variable;
					// Check for ")" after variable
					int end = mCondition.indexOf(")", start);

					// Extract the variable between start and end index
					String mExpr = mCondition.substring(start, end);

					// Solve the expression
					EvaluateExpression(mExpr);
					start = end;
				} else {
					start++;
				}
			}

			if (mResultStack.peek().equals(true)) {
				// Get GotoPage Number from the clsFunction
				pgno = clsFn.getGotoPageNumber(mGoTo);
				// For the target 163 nothing is cleaned; otherwise forms strictly between the
				// current end index and the target are cleared.
				if (pgno != 163) {
					cleanData(ClsDeclaration.pgEndIndex, pgno);
				}
				return pgno;
			}
		}

		pgno = ClsDeclaration.pgEndIndex + 1;
		return pgno;
	}

	/**
	 * Same stack handling as the cell condition checker: "(" pushes a marker, "&" and "|" push
	 * operators, and ")" collapses the group, combining with a pending operator when a Boolean
	 * lies below.
	 */
	private int ScanTokenType(String conditionText) {
		int i = 0;

		if (conditionText.equals("(")) {
			mResultStack.push("(");
			i = TTSBrace;
		} else if (conditionText.equals(")")) {
			// Assign the Peek value to the temp variable
			boolean blnPeek = (boolean) mResultStack.peek();

			// Pop Peek and opening brace from result stack
			mResultStack.pop();
			mResultStack.pop();

			// Add the temp variable value to the result stack
			mResultStack.push(blnPeek);

			if (mOperatorStack.size() > 0) {
				// If operator is available, extract two boolean operands and
				// operator and solve it
				boolean tmOperand1 = (boolean) mResultStack.peek();
				mResultStack.pop();

				// If second result-Operand is not "(", extract another operand
				// and solve the expression. otherwise add result to the stack
				// by itself
				if (!(mResultStack.peek() + "").equals("(")) {
					boolean mOperand1 = tmOperand1;
					boolean mOperand2 = (boolean) mResultStack.peek();
					mResultStack.pop();

					// Extracting Logical Operator
					String logOperator = (String) mOperatorStack.peek();
					mOperatorStack.pop();
					boolean result = SolveLogicalExp(mOperand1, mOperand2,
							logOperator);
					mResultStack.push(result);
				} else {
					mResultStack.push(tmOperand1);
				}
			}
			i = TTCBrace;
		} else if (conditionText.equals("&")) {
			mOperatorStack.push("&");
			i = TTLogAnd;
		} else if (conditionText.equals("|")) {
			mOperatorStack.push("|");
			i = TTLogOr;
		} else {
			i = TTVariable;
		}

		return i;
	}

	private void EvaluateExpression(String expr) {
		String mOperator = DecideOperator(expr);
		String mOperand = expr.substring(0, expr.indexOf(mOperator));
		String mValue = expr.substring(expr.indexOf(mOperator)
				+ mOperator.length());

		// An operand containing "{" keeps its text before "{" plus "_" and a suffix: the rotation
		// code normally, or the grid row index after a go-to click, e.g. "Q3{r}" becomes "Q3_2" on
		// row 2.
		boolean contains = mOperand.contains("{");

		if (!ClsDeclaration.isgotoclick & contains) {
			mOperand = mOperand.substring(0, mOperand.indexOf("{")).concat("_")
					.concat(ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]);
		} else if (mOperand.contains("{") & ClsDeclaration.isgotoclick) {
			mOperand = mOperand.substring(0, mOperand.indexOf("{")).concat("_")
					.concat(ClsDeclaration.currentgridrowindex + "");
		}

		SolveExpression(mOperand, mOperator, mValue);
	}

	private String DecideOperator(String expr) {
		String operator = "";

		if (expr.contains("<=")) {
			operator = "<=";
		} else if (expr.contains(">=")) {
			operator = ">=";
		} else if (expr.contains("<>")) {
			operator = "<>";
		} else if (expr.contains("<")) {
			operator = "<";
		} else if (expr.contains(">")) {
			operator = ">";
		} else if (expr.contains("=")) {
			operator = "=";
		}

		return operator;
	}

	/**
	 * The first element with the operand's tag must exist. For "=" and "<>", a non-empty value
	 * counts as mValue if any value in the map from splittingByCodewidth equals it, and as empty
	 * otherwise. For ordering operators an empty value becomes "0", so an empty Q2 makes "Q2<5"
	 * true; both sides are parsed as doubles.
	 */
	private void SolveExpression(String mOperand, String mOperator,
			String mValue) {
		// Get data from xml and compare it with other value
		NodeList nd = ClsDeclaration.gdataRow.getElementsByTagName(mOperand);
		String mDataValue = nd.item(0).getTextContent();
		if (!mDataValue.equals("")) {
			if (mOperator.equals("=") | mOperator.equals("<>")) {
				int codewidth = clsFn.getCodeWidthByPgIndex(mOperand);
				HashMap<String, String> hsValue = clsFn.splittingByCodewidth(
						mDataValue, codewidth);
				if (hsValue.containsValue(mValue)) {
					mDataValue = mValue;
				} else {
					mDataValue = "";
				}
			}
		} else {
			if (!mOperator.equals("=") & !mOperator.equals("<>")) {
				mDataValue = "0";
			}
		}

		if (mOperator.equals("=")) { // For Equal
			if (mDataValue.equals(mValue)) {
				mResultStack.push(true);
			} else {
				mResultStack.push(false);
			}
		} else if (mOperator.equals("<>")) { // For Not Equal
			if (!mDataValue.equals(mValue)) {
				mResultStack.push(true);
			} else {
				mResultStack.push(false);
			}
		} else if (mOperator.equals("<")) { // For lesser than
			if (mDataValue.equals("")) {
				mResultStack.push(false);
			} else {
				if (Double.parseDouble(mDataValue) < Double.parseDouble(mValue)) {
					mResultStack.push(true);
				} else {
					mResultStack.push(false);
				}
			}
		} else if (mOperator.equals(">")) { // For greater than
			if (mDataValue.equals("")) {
				mResultStack.push(false);
			} else {
				if (Double.parseDouble(mDataValue) > Double.parseDouble(mValue)) {
					mResultStack.push(true);
				} else {
					mResultStack.push(false);
				}
			}
		} else if (mOperator.equals("<=")) { // For lesser than equal to
			if (mDataValue.equals("")) {
				mResultStack.push(false);
			} else {
				if (Double.parseDouble(mDataValue) <= Double
						.parseDouble(mValue)) {
					mResultStack.push(true);
				} else {
					mResultStack.push(false);
				}
			}
		} else if (mOperator.equals(">=")) { // For greater than equal to
			if (mDataValue.equals("")) {
				mResultStack.push(false);
			} else {
				if (Double.parseDouble(mDataValue) >= Double
						.parseDouble(mValue)) {
					mResultStack.push(true);
				} else {
					mResultStack.push(false);
				}
			}
		}
	}

	/**
	 * Both operands are always evaluated; any other operator yields false.
	 */
	private boolean SolveLogicalExp(boolean operand1, boolean operand2,
			String logOperator) {
		boolean blnResult = false;

		if (logOperator.equals("&")) { // And
			blnResult = operand1 & operand2;
		} else if (logOperator.equals("|")) { // OR
			blnResult = operand1 | operand2;
		}

		return blnResult;
	}

	/**
	 * Clears forms startForm+1 through endForm-1; with 4 and 8, forms 5, 6 and 7. Routing column
	 * 26 holds a rotation spec, "0" meaning none. Each tag blanks the first element of that name,
	 * a failing tag is printed and skipped, and the document is written after each form that
	 * returns fields.
	 */
	private void cleanData(int startForm, int endForm) {
		try {
			cleanIndex = -1;
			for (int i = startForm + 1; i < endForm; i++) {
				// getRotateTag may overwrite cleanIndex with the form it looks up, and that value
				// is passed to getFieldToClean.
				cleanIndex = i;
				String mRotate = ClsDeclaration.arrRouting[i][26];
				String[] mRotateCode = null;
				if (!mRotate.equals("0")) {
					mRotateCode = getRotateTag(mRotate, cleanIndex);
				}

				String mFields[] = clsFn.getFieldToClean(i, cleanIndex,
						mRotateCode);

				if (mFields != null) {
					for (int f = 0; f < mFields.length; f++) {
						String mTag = mFields[f];
						if (mTag != null) {
							mTag = mTag.replace(" ", "");
							try {
								ClsDeclaration.gdataRow
										.getElementsByTagName(mTag).item(0)
										.setTextContent("");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					clsFn.writeDataToXML(ClsDeclaration.gdoc,
							ClsDeclaration.DTXMLFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After removing spaces and the first mRotateLen+1 characters, the text before the first ","
	 * names a form whose routing entry sets cleanIndex. The text in the first parentheses is split
	 * by commas: the first item is a question name, and with more items the second and third are
	 * read too and the filtered builder is used.
	 */
	private String[] getRotateTag(String mRotate, int RouteIndex) {
		String[] mArrSortout, mRotateCode;
		int[] mIndexes;
		String mQname, mTagName;

		String s = mRotate.replace(" ", "").substring(ClsRotation.mRotateLen + 1);
		String mToWhcForm = s.substring(0, s.indexOf(","));
		int mToForm = Integer.parseInt(clsFn.SeekColFromRouting(mToWhcForm,
				10, 17));
		cleanIndex = mToForm;
		String mSortout = s.substring(s.indexOf("(") + 1, s.indexOf(")"));
		mArrSortout = mSortout.split(",");
		mQname = mArrSortout[0];
		if (mArrSortout.length > 1) {
			int mQno = clsFn.SeekQnoFromQre(mQname, 1);
			mIndexes = clsFn.getQreIndexes(mQno, ClsDeclaration.arrQre, 0, 2,
					"sideHeading");
			mTagName = mArrSortout[1];
			String mFilterType = mArrSortout[2];
			mRotateCode = getFilteredRotateArray(mIndexes, mTagName,
					mFilterType, RouteIndex);
		} else {
			mIndexes = clsFn.getQreIndexesbyQname(mQname,
					ClsDeclaration.arrQre, 1, 2, "sideHeading");
			mRotateCode = getSimpleRotateArray(mIndexes);
		}

		return mRotateCode;
	}

	/**
	 * Copies column 3 of arrQre rows from mIndexes[0] up to but not including mIndexes[1]; bounds
	 * 10 and 13 give rows 10, 11 and 12, and equal bounds give an empty array.
	 */
	private String[] getFilteredRotateArray(int[] mIndexes, String mTag,
			String mFilter, int mRouteIndex) {

		int mStart = mIndexes[0];
		int mEnd = mIndexes[1];

		String[] mRotateCode = new String[mEnd - mStart];
		for (int s = mStart, mIndex = 0; s < mEnd; s++, mIndex++) {
			mRotateCode[mIndex] = ClsDeclaration.arrQre[s][3];
		}

		return mRotateCode;
	}

	/**
	 * Copies column 3 of arrQre rows from mIndexes[0] up to but not including mIndexes[1].
	 */
	private String[] getSimpleRotateArray(int[] mIndexes) {

		int mStart = mIndexes[0];
		int mEnd = mIndexes[1];

		String[] mRotateCode = new String[mEnd - mStart];
		for (int s = mStart, mIndex = 0; s < mEnd; s++, mIndex++) {
			mRotateCode[mIndex] = ClsDeclaration.arrQre[s][3];
		}

		return mRotateCode;
	}
}
