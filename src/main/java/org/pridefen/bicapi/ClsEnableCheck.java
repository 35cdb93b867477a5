/*
 * Evaluates the condition text stored in column 26 of each ClsDeclaration.arrQre row against the
 * answers in ClsDeclaration.gdataRow, and returns the results keyed by the row code in column 3.
 * onEnableCheck walks the rows and hands any non-literal condition to SolveEnableCheck.
 * SolveEnableCheck scans the bracketed part character by character. EnableCheckScanTokenType keeps
 * two stacks, one of results with "(" markers and one of pending & or | operators.
 * EvaluateExpression and SolveExpression push one boolean per comparison, and the final top of the
 * result stack becomes "1" or "0".
 */
package org.pridefen.bicapi;

import java.util.HashMap;
import java.util.Stack;

public class ClsEnableCheck {

	/**
	 * Token types returned by EnableCheckScanTokenType; SolveEnableCheck only tests for
	 * TTVariable, which marks the start of a comparison.
	 */
	final int TTSBrace = 0, TTCBrace = 1, TTVariable = 2, TTRelational = 3;
	final int TTLogAnd = 4, TTLogOr = 5;
	
	ClsFunction clsFn = null;
	public ClsEnableCheck(){
		clsFn=new ClsFunction();
	}
	
	public HashMap<String, String> onEnableCheck(String mCodeWidth, int mStart, int mEnd){
		HashMap<String, String> tEnableCheck=new HashMap<String, String>();
		for(int s=mStart; s<mEnd; s++){
			String mCode=ClsDeclaration.arrQre[s][3];
			String mEnableCheck=ClsDeclaration.arrQre[s][26];
	
			String mEnable;
			
			// Text after the last ")" equal to "F" gives "0", anything else "1"; with no ")" at
			// all, lastIndexOf gives -1 so the whole string is compared.
			if (mEnableCheck.substring(mEnableCheck.lastIndexOf(")") + 1).equals("F"))
				mEnable = "0";
			 else
				mEnable = "1";
			String mCheck;
			// A literal "0" or "1" is stored as is; any other text must contain a bracketed
			// condition for SolveEnableCheck.
			if (!(mEnableCheck.equals("0"))&& !(mEnableCheck.equals("1"))) 
				mCheck=SolveEnableCheck(mEnableCheck, mCodeWidth);
			else
				mCheck= mEnableCheck;
			
			// A condition that holds stores "0" under the E-prefixed key; otherwise that key gets
			// mEnable.
			if(mCheck.equals("1"))
				tEnableCheck.put( "E"+mCode,"0");
			else
				tEnableCheck.put( "E"+mCode,mEnable);
				// This line is not part of the else branch: the condition result is stored under
				// the bare code for every row.
				tEnableCheck.put(mCode, mCheck); // assign result of statement to Hash table
		}
		return tEnableCheck;
	}	
	private String SolveEnableCheck(String mEnableCheck, String mCodeWidth) {
		int s = 0, start = 0, end = 0;
		String mExpr = null, mCondition = null, mCheck=null;
		Stack mEnableResStk = new Stack(), mEnableOpStk = new Stack();
		// Only the span from the first "(" to the last ")" is scanned, so a trailing flag such as
		// "F" is dropped.
		mCondition = mEnableCheck.substring(mEnableCheck.indexOf("("),
				mEnableCheck.lastIndexOf(")") + 1);
		while (s < mCondition.length()) {
			start = s;
			// A character that is not a bracket, & or | starts a comparison that runs to the next
			// ")"; s jumps to that ")" so the next pass closes the bracket. Example: "(A=1)"
			// pushes "(", evaluates "A=1", then ")" leaves one boolean.
			if (EnableCheckScanTokenType("" + mCondition.charAt(s), mEnableResStk, mEnableOpStk) == this.TTVariable) {
				end = mCondition.indexOf(")", start);
				mExpr = mCondition.substring(start, end);
	
				EvaluateExpression(mExpr, mEnableResStk, mCodeWidth);
				s = end;
			} else
				s = s + 1;
		}
		if (mEnableResStk.peek().equals(true))
			mCheck= "1";
		else
			mCheck= "0";
		return mCheck;
	}
	
	private int EnableCheckScanTokenType(String Token, Stack mEnableResStk,
			Stack mEnableOpStk) {
		int type = TTVariable;
		if (Token.equals("(")) {
			mEnableResStk.push("(");
			type = TTSBrace;
		} else if (Token.equals(")")) {
			boolean blnPeek = (boolean) mEnableResStk.peek();
			mEnableResStk.pop();
			mEnableResStk.pop();
			mEnableResStk.push(blnPeek);
			if (mEnableOpStk.size() > 0) {
				boolean mOperand1 = (boolean) mEnableResStk.peek();
				mEnableResStk.pop();
				if (!((mEnableResStk.peek() + "").equals("("))) {
					boolean mOperand2 = (boolean) mEnableResStk.peek();
					mEnableResStk.pop();
					String logOperator = (String) mEnableOpStk.peek();
					mEnableOpStk.pop();
					boolean result = SolveLogicalExp(mOperand1, mOperand2,
							logOperator);
					mEnableResStk.push(result);
				} else {
					mEnableResStk.push(mOperand1);
				}
			}
			type = TTCBrace;
		} else if (Token.equals("&")) {
			mEnableOpStk.push("&");
			type = TTLogAnd;
		} else if (Token.equals("|")) {
			mEnableOpStk.push("|");
			type = TTLogOr;
		} else
			type = TTVariable;
		return type;
	}
	
	private void EvaluateExpression(String expr, Stack mResultStack, String mCodeWidth) {
		

		// The operand is the text before the first occurrence of the operator, and the value is
		// the text after it.
		String mOperator = DecideOperator(expr), mOperand = null, mValue = null;
	
		
		mOperand = expr.substring(0, expr.indexOf(mOperator));
	
	
		mValue = expr.substring(expr.indexOf(mOperator) + mOperator.length());
	
		// An operand containing "{" is cut there and suffixed with "_" plus the current rotation
		// code, e.g. "Q5{x}" becomes "Q5_" followed by
		// ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex].
		if (mOperand.contains("{")) {
			mOperand = mOperand.substring(0,mOperand.indexOf("{"));
			mOperand = mOperand.concat("_").concat(ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]);
		}
	
		SolveExpression(mOperand, mOperator, mValue, mResultStack, mCodeWidth);
	}
	
	private String DecideOperator(String expr) {
		String operator = "";
		// Two-character operators are tested first so that "<=", ">=" and "<>" are not read as
		// "<", ">" or "=".
		if (expr.contains("<=")) // <=
			operator = "<=";
		else if (expr.contains(">=")) // >=
			operator = ">=";
		else if (expr.contains("<>")) // <>
			operator = "<>";
		else if (expr.contains("<")) // <
			operator = "<";
		else if (expr.contains(">"))// >
			operator = ">";
		else if (expr.contains("=")) // =
			operator = "=";
		return operator;
	}
	
	private void SolveExpression(String mOperand, String mOperator,	String mValue,	 Stack mResultStack, String mCodeWidth) 
	{
		// Takes the text of the first element named by the operand; if no such element exists,
		// item(0) is null and this throws.
		String mDataValue=ClsDeclaration.gdataRow.getElementsByTagName(mOperand).item(0).getTextContent();
		if(!mDataValue.equals("")){
			// For = and <>, the text becomes mValue if any value in the map that
			// splittingByCodewidth builds from it equals mValue, otherwise "".
			if (mOperator.equals("=")|| mOperator.equals("<>")){
				int codewidth= clsFn.getCodeWidthBySyntax(mCodeWidth, mOperand);
				HashMap<String, String > hsValue =clsFn.splittingByCodewidth(mDataValue, codewidth);
				
				if(hsValue.containsValue(mValue))
					mDataValue=mValue;
				else
					mDataValue="";
			}
		}else{
			// An empty answer counts as 0 for <, >, <= and >=, and as "" for = and <>, so = fails
			// and <> succeeds unless mValue is empty.
			if(!mOperator.equals("=") & !mOperator.equals("<>"))
				mDataValue="0";
			else
				mDataValue="";
		}
		
		if (mOperator.equals("=")) {
			if (mDataValue.equals(mValue))
				mResultStack.push(true);
			else
				mResultStack.push(false);
		} else if (mOperator.equals("<>")) {
			if (!(mDataValue.equals(mValue)))
				mResultStack.push(true);
			else
				mResultStack.push(false);
		} else if (mOperator.equals("<")) {
			// The ordering operators parse both sides as double; a non-numeric side throws
			// NumberFormatException.
			if (mDataValue.equals(""))
				mResultStack.push(false);
			else if ((Double.parseDouble(mDataValue)) < (Double
					.parseDouble(mValue)))
				mResultStack.push(true);
			else
				mResultStack.push(false);
		} else if (mOperator.equals(">")) {
			if (mDataValue.equals(""))
				mResultStack.push(false);
			else if ((Double.parseDouble(mDataValue)) > (Double
					.parseDouble(mValue)))
				mResultStack.push(true);
			else
				mResultStack.push(false);
		} else if (mOperator.equals("<=")) {
			if (mDataValue.equals(""))
				mResultStack.push(false);
			else if ((Double.parseDouble(mDataValue)) <= (Double
					.parseDouble(mValue)))
				mResultStack.push(true);
			else
				mResultStack.push(false);
		} else if (mOperator.equals(">=")) {
			if (mDataValue.equals(""))
				mResultStack.push(false);
			else if ((Double.parseDouble(mDataValue)) >= (Double
					.parseDouble(mValue)))
				mResultStack.push(true);
			else
				mResultStack.push(false);
		}
	}
	
	private boolean SolveLogicalExp(boolean operand1, boolean operand2,
			String logOperator) {
		boolean blnResult = false;
		// Both operands are already evaluated; any operator other than & or | gives false.
		if (logOperator.equals("&"))
			blnResult = (operand1 & operand2);
		else if (logOperator.equals("|"))
			blnResult = (operand1 | operand2);
		return blnResult;
	}
}
