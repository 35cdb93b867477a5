/*
 * Evaluates semicolon-separated conditions to decide whether a cell's current value should be
 * flagged, and sets the alert message for the outcome. Each part holds an expression and a "T" or
 * "F" answer. The expression is walked character by character: ScanTokenType pushes braces and
 * logical operators onto two static stacks and collapses groups at each ")", while each comparison
 * pushes one Boolean.
 */
package org.pridefen.bicapi;

import java.util.HashMap;
import java.util.Stack;

public class ClsCellCondtion {

	/**
	 * Both stacks are static, so every instance shares them; they are re-created for each
	 * condition part. The result stack mixes "(" markers with Boolean results.
	 */
	public static Stack mOperatorStack;
	public static Stack mResultStack;
	ClsFunction clsFn;
	HashMap<String, String> mhsData_Values;
	int gotoLength = 4;
	int cleanIndex = 1;
	final int TTSBrace = 0;
	final int TTCBrace = 1;
	final int TTVariable = 2;
	final int TTRelational = 3;
	final int TTLogAnd = 4;
	final int TTLogOr = 5;

	public ClsCellCondtion() {

	}

	/**
	 * Returns true if any part selects the cell; the message is left by the last part that sets
	 * one. mConditionMsg needs indexes 0 and 1, plus 2 and 3 for second-language alerts.
	 */
	public boolean condition(
			String expr,
			HashMap<String, String> mhsView_Values, String currenCellValues,
			String[] mConditionMsg) {
		boolean blnSelection = false;
		clsFn = new ClsFunction();
		mhsData_Values = mhsView_Values;

		// Remove occupied spaces
		String[] multiCondarray = expr.replace(" ", "").split(";");

		for (int m = 0; m < multiCondarray.length; m++) {
			mResultStack = new Stack();
			mOperatorStack = new Stack();
			int start = 0;

			// Copying Condition expression from the arrRouting
			String[] tCondition = multiCondarray[m].split(":");
			String mCondition = tCondition[0];
			String mASK = tCondition[1];

			// Removing Condition expression tag
			mCondition = mCondition
					.substring(2, mCondition.lastIndexOf(")") + 1);

			// The first two characters were dropped above. A variable runs to the next ")", and
			// start lands on that ")" so the next pass closes its group. Example "((A=1)&(B=2))":
			// after both comparisons and the "&", the top holds A and B combined, which the last
			// ")" leaves alone.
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

			// When the result matches the answer (true with "T", false with "F"), an empty cell is
			// selected; when it differs, a non-empty cell is. Example: result false, answer "T",
			// cell "3" gives true.
			if (mResultStack.peek().equals(true)) {
				if (currenCellValues.equals("") & mASK.equals("T")) {
					blnSelection = true;
				} else if (!currenCellValues.equals("") & mASK.equals("F")) {
					blnSelection = true;
				}
				boolean isMulti_lang_alert = ClsDeclaration.isMulti_lang_alert;
				// A second message line (index 2 or 3) is added only for a non-English language
				// with multi-language alerts on.
				if (!ClsBICAPI.mTempLangSel.equalsIgnoreCase("English")
						& isMulti_lang_alert) {
					ClsDeclaration.selectionMsg = mConditionMsg[0] + "\n"
							+ mConditionMsg[2];
				} else {
					ClsDeclaration.selectionMsg = mConditionMsg[0];
				}
			} else if (mResultStack.peek().equals(false)) {
				if (currenCellValues.equals("") & mASK.equals("F")) {
					blnSelection = true;
				} else if (!currenCellValues.equals("") & mASK.equals("T")) {
					blnSelection = true;
				}
				boolean isMulti_lang_alert = ClsDeclaration.isMulti_lang_alert;
				if (!ClsBICAPI.mTempLangSel.equalsIgnoreCase("English")
						& isMulti_lang_alert) {
					ClsDeclaration.selectionMsg = mConditionMsg[1] + "\n"
							+ mConditionMsg[3];
				} else {
					ClsDeclaration.selectionMsg = mConditionMsg[1];
				}
			}
		}

		return blnSelection;
	}

	/**
	 * Returns the character's token type and applies its stack effect at once. On ")", the top
	 * Boolean replaces its "(" marker; if an operator is pending and a Boolean lies below, both
	 * are combined with the latest operator, otherwise the value goes back and the operator stays
	 * pending.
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

	/**
	 * Example "Q1<=5" gives operand "Q1", operator "<=", value "5"; with rotation on, the operand
	 * gains "_" and the current rotation code.
	 */
	private void EvaluateExpression(String expr) {
		String mOperator = DecideOperator(expr);
		String mOperand = expr.substring(0, expr.indexOf(mOperator));
		String mValue = expr.substring(expr.indexOf(mOperator)
				+ mOperator.length());
		if (ClsDeclaration.mRotateOn) {
			mOperand = mOperand.concat("_").concat(
					ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]);
		}

		SolveExpression(mOperand, mOperator, mValue);
	}

	/**
	 * Two-character operators are tested first so "<=", ">=" and "<>" are not read as "<", ">" or
	 * "=".
	 */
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
	 * The literal '' stands for an empty value. Ordering comparisons parse both sides as integers
	 * and are false for an empty data value.
	 */
	private void SolveExpression(String mOperand, String mOperator,
			String mValue) {
		// Need to get data from the view values or xml and compare it with other value
		if (mValue.equals("''")) {
			mValue = "";
		}

		String mDataValue = mhsData_Values.get(mOperand);

		// Only a missing key falls back to the first matching element of the data row; a null
		// value is then treated as empty.
		if (!mhsData_Values.containsKey(mOperand)) {
			mDataValue = ClsDeclaration.gdataRow.getElementsByTagName(mOperand)
					.item(0).getTextContent().toString();
		}
		if (mDataValue == null) {
			mDataValue = "";
		}

		if (mOperator.equals("=")) { // For Equal
			if (mDataValue.equals(mValue)) {
				mResultStack.push(true);
			} else {
				mResultStack.push(false);
			}
		} else if (mOperator.equals("<>")) { // For Not Equal
			// With an empty right side, "<>" means the data has non-space content.
			if (mValue.equals("")) {
				if (mDataValue.replace(" ", "").length() > 0) {
					mResultStack.push(true);
				} else {
					mResultStack.push(false);
				}
			} else {
				if (!mDataValue.equals(mValue)) {
					mResultStack.push(true);
				} else {
					mResultStack.push(false);
				}
			}

		} else if (mOperator.equals("<")) { // For lesser than
			if (mDataValue.equals("")) {
				mResultStack.push(false);
			} else {
				if (Integer.parseInt(mDataValue) < Integer.parseInt(mValue)) {
					mResultStack.push(true);
				} else {
					mResultStack.push(false);
				}
			}
		} else if (mOperator.equals(">")) { // For greater than
			if (mDataValue.equals("")) {
				mResultStack.push(false);
			} else {
				if (Integer.parseInt(mDataValue) > Integer.parseInt(mValue)) {
					mResultStack.push(true);
				} else {
					mResultStack.push(false);
				}
			}
		} else if (mOperator.equals("<=")) { // For lesser than equal to
			if (mDataValue.equals("")) {
				mResultStack.push(false);
			} else {
				if (Integer.parseInt(mDataValue) <= Integer.parseInt(mValue)) {
					mResultStack.push(true);
				} else {
					mResultStack.push(false);
				}
			}
		} else if (mOperator.equals(">=")) { // For greater than equal to
			if (mDataValue.equals("")) {
				mResultStack.push(false);
			} else {
				if (Integer.parseInt(mDataValue) >= Integer.parseInt(mValue)) {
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

}
