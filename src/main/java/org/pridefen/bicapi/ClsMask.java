/*
 * Evaluates the mask condition of each questionnaire row in a range and records, per row code, "1"
 * when the condition holds and "0" otherwise. onMask picks each row's condition and hands it to
 * SolveMask, which scans it one character at a time. MaskScanTokenType keeps one stack of "("
 * markers and booleans and another of pending "&" and "|" operators. Each comparison between
 * braces goes through EvaluateExpression and SolveExpression, which read the answer from
 * ClsDeclaration.gdataRow and push one boolean. Operators are applied strictly left to right as
 * each closing brace is met, with no precedence of "&" over "|".
 */
package org.pridefen.bicapi;

import java.util.HashMap;
import java.util.Stack;

import org.w3c.dom.NodeList;

public class ClsMask {
	
	/**
	 * Token kinds returned by MaskScanTokenType; the caller only tests for TTVariable.
	 */
	final int TTSBrace = 0;
	final int TTCBrace = 1;
	final int TTVariable = 2;
	final int TTRelational = 3;
	final int TTLogAnd = 4;
	final int TTLogOr = 5;
	
	public static HashMap<String, String> gMask = null;
	
	ClsFunction clsFn ;
	
	public ClsMask() {
		clsFn = new ClsFunction();
	}
	
	/**
	 * Reads rows mStart up to but not including mEnd. maskcol is 1-based, so maskcol 5 reads array
	 * column 4, and column 3 holds the code used as the key. Rows with the same code overwrite
	 * each other, and the finished map also replaces gMask.
	 */
	public HashMap<String, String> onMask(String mCodeWidth, int mStart, int mEnd,int maskcol){
		HashMap<String, String> tMask = new HashMap<String, String>();
		gMask = new HashMap<String, String>();
		for(int s=mStart;s<mEnd;s++)
		{
			String mMaskCond = ClsDeclaration.arrQre[s][maskcol-1];
			String mCode = ClsDeclaration.arrQre[s][3];
			String mMask ;
			if (mMaskCond==null){
				mMask = "0";
			}
			else{
			  // Only the text before the first ":" is the condition.
			  mMaskCond = mMaskCond.split(":")[0];
				mMask = SolveMask(mMaskCond, mCodeWidth);
			}
				
			tMask.put(mCode, mMask);
		}
		gMask = tMask;
		return tMask;
	}
	
	private String SolveMask(String mMaskCheck, String mCodeWidth){
		Stack<Boolean> mMaskResStk = new Stack<Boolean>();
		Stack<String> mMaskOpStk = new Stack<String>();
		String mMask,mCondition,mExpr;
		int start=0,end;
		// Text before the first "(" and after the last ")" is ignored.
		mCondition = mMaskCheck.substring(mMaskCheck.indexOf("("), mMaskCheck.lastIndexOf(")")+1);
		// For "((A=1)&(B=2))" the stack gets "(", "(" and a. The first ")" leaves a, "&" is
		// queued, then "(" and b are pushed. The second ")" pops b, finds a below it and pushes
		// a&b. The final ")" removes the outer marker, leaving a&b.
		while(start<mCondition.length()){
			
			
			 // Any character other than a brace, "&" or "|" starts a comparison that runs to the
			 // next ")". The scan index then moves to that ")" so the brace closes the comparison.
			 if(MaskScanTokenType(""+ mCondition.charAt(start), mMaskResStk,mMaskOpStk)==TTVariable)
				{
					end = mCondition.indexOf(")",start);
					mExpr = mCondition.substring(start, end);
					EvaluateExpression(mExpr, mMaskResStk, mCodeWidth);
					
					// the closing brace at 'end' is scanned next
					start = end;
					continue;
				}
				start++;
		}
		// After the outermost ")", the top of the stack holds the value of the whole condition.
		if(mMaskResStk.peek().equals(true))
		  mMask = "1";
		else
		  mMask = "0";
		return mMask;
	}
	
	/**
	 * Returns the kind of one character and updates the stacks as a side effect. The raw Stack
	 * parameters let "(" marker strings share the result stack with booleans.
	 */
	private int MaskScanTokenType(String conditionText,  Stack mMaskResStk, Stack mMaskOpStk){
		//// ------------ Check if it is ( ----
		if(conditionText.equals("(")){
			mMaskResStk.push("(");
			return TTSBrace;
		}
		else if(conditionText.equals(")")){
			
			
			boolean blnPeek = (Boolean) mMaskResStk.peek();
			mMaskResStk.pop();
			mMaskResStk.pop();
			mMaskResStk.push(blnPeek);
			
			//---- Remaining logical oprator to solve of lower level
			
			if(mMaskOpStk.size()>0){
				boolean mOperand1 = (Boolean) mMaskResStk.peek();
				mMaskResStk.pop();
				if(!(mMaskResStk.peek() +"").equals("(")){
					boolean mOperand2 = (Boolean) mMaskResStk.peek();
					mMaskResStk.pop();
					String logOperator = (String) mMaskOpStk.peek();
					mMaskOpStk.pop();
					boolean result = SolveLogicalExp(mOperand1,mOperand2,logOperator);
					mMaskResStk.push(result);
				}
				else
					mMaskResStk.push(mOperand1);
			}
			return TTCBrace;
		}
		else if(conditionText.equals("&")){
			mMaskOpStk.push("&");
			return TTLogAnd;
		}
		else if(conditionText.equals("|")){
			mMaskOpStk.push("|");
			return TTLogOr;
		}
		else
			return TTVariable;
		
	}
	
	/**
	 * "Q7>=3" splits into operand "Q7", operator ">=" and value "3". An operand containing "{"
	 * keeps its text before the brace plus "_" and a suffix. The suffix is ClsRotation.mRotateCode
	 * at ClsDeclaration.mRotateIndex normally, or the grid row index when isgotoclick is set, so
	 * "Q7{...}" at row index 2 becomes "Q7_2".
	 */
	private void EvaluateExpression(String expr,Stack mResultStack,String mCodeWidth){
		String mOperator = DecideOperator(expr);
		String mOperand = expr.substring(0,expr.indexOf(mOperator));
		String mValue = expr.substring(expr.indexOf(mOperator)+mOperator.length());
		boolean contains = mOperand.contains("{");
		if(ClsDeclaration.isgotoclick==false && contains==true){
		mOperand = mOperand.substring(0,mOperand.indexOf("{"));
		mOperand = mOperand.concat("_").concat(ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]);
		}
		else if(mOperand.contains("{") & ClsDeclaration.isgotoclick==true){
		mOperand = mOperand.substring(0,mOperand.indexOf("{"));
		mOperand = mOperand.concat("_").concat(ClsDeclaration.currentgridrowindex+"");
		}
		SolveExpression(mOperand, mOperator, mValue,mResultStack,mCodeWidth);
	}
	
	/**
	 * Two-character operators are tested first so that "<=", ">=" and "<>" are not read as "<",
	 * ">" or "=".
	 */
	private String DecideOperator(String expr){
		String operator="";
		if(expr.contains("<="))
			operator = "<=";
		else if(expr.contains(">="))
			operator = ">=";
		else if(expr.contains("<>"))
			operator = "<>";
		else if(expr.contains("<"))
			operator = "<";
		else if(expr.contains(">"))
			operator = ">";
		else if(expr.contains("="))
			operator = "=";
		
		return operator;
	}
	
	private void SolveExpression(String mOperand,String mOperator,String mValue,Stack mResultStack,String mCodeWidth){
		
		// The answer is the text of the first element named by the operand in the current data
		// row.
		NodeList nd = ClsDeclaration.gdataRow.getElementsByTagName(mOperand);
		String mDataValue = nd.item(0).getTextContent();
		
		if(!mDataValue.equals("") ){
			// For "=" and "<>" the answer may hold several codes. It is split by the operand's
			// code width, except that a "QMemText1..." operand stays whole as one value. The data
			// becomes mValue if any part matches and "" otherwise, so "=" tests membership and
			// "<>" its absence.
			if(mOperator.equals("=") || mOperator.equals("<>")){
				HashMap<String, String> hsValue;
				
				if(mOperand.startsWith("QMemText1"))
				{
					HashMap<String, String> hsTextvalue = new HashMap<String, String>();
					hsTextvalue.put(mDataValue, mDataValue);
					hsValue = hsTextvalue;
				}
				else
				{
					int codewidth = clsFn.getCodeWidthBySyntax(mCodeWidth,mOperand);
					hsValue = clsFn.splittingByCodewidth(mDataValue, codewidth);
				}
				if(hsValue.containsValue(mValue)){
					mDataValue = mValue;}
				else{
					mDataValue = "";}
			}
		}
				else
				{
					// An unanswered item counts as "0", so "=0" holds and the relational operators
					// compare against zero.
					mDataValue = "0";
				}
				if(mOperator.equals("=")){
				if(mDataValue.equals(mValue))
					mResultStack.push(true);
				else
					mResultStack.push(false);
				}
			else if(mOperator.equals("<>")){
				if(!mDataValue.equals(mValue))
					mResultStack.push(true);
				else
					mResultStack.push(false);
				}
			   else if(mOperator.equals("<")){
				// Relational operators parse the whole answer and the value with Integer.parseInt.
				// For example, answer "12" with "<15" pushes true.
				if(mDataValue.equals(""))
					mResultStack.push(false);
				else if(Integer.parseInt(mDataValue) < Integer.parseInt(mValue))
					mResultStack.push(true);
				else
					mResultStack.push(false);
				}
			    else if(mOperator.equals(">")){
				if(mDataValue.equals(""))
					mResultStack.push(false);
			    else if(Integer.parseInt(mDataValue) > Integer.parseInt(mValue))
					mResultStack.push(true);
				else
					mResultStack.push(false);
				} 
			    else if(mOperator.equals("<=")){
			       if(mDataValue.equals(""))
				      mResultStack.push(false);
			       else if(Integer.parseInt(mDataValue) <= Integer.parseInt(mValue))
					 mResultStack.push(true);
					else
						mResultStack.push(false);
			    } 
			    else if(mOperator.equals(">=")){
					if(mDataValue.equals(""))
						mResultStack.push(false);
					else if(Integer.parseInt(mDataValue) >= Integer.parseInt(mValue))
						mResultStack.push(true);
					else
						mResultStack.push(false);
				}   
			
	}
	
	/**
	 * Both operands are always evaluated; an unknown operator yields false.
	 */
	private boolean SolveLogicalExp(boolean operand1,boolean operand2,String logOperator){
		boolean blnResult=false;
		
		if(logOperator.equals("&")){
			blnResult = operand1 & operand2;
		}
		else if(logOperator.equals("|")){
			blnResult = operand1 | operand2;
		}
			
		
		return blnResult;
	}

}
