/*
 * Evaluates an array of mask conditions against the current data row and returns "1" or "0" for
 * each one, keyed by its 1-based position. Scanning works as in ClsMask: MaskScanTokenType keeps a
 * stack of "(" markers and booleans and a stack of pending "&"/"|" operators, and applies them
 * left to right at each ")". EvaluateExpression and SolveExpression push one boolean per
 * comparison. Unlike ClsMask, operands are used as written with no "{" suffix, "''" stands for an
 * empty value, and the code width comes from the operand through getCodeWidthByPgIndex.
 */
package org.pridefen.bicapi;

import java.util.HashMap;
import java.util.Stack;

import org.w3c.dom.NodeList;

public class ClsMultiGridMask {
	
    final int TTSBrace = 0;
	final int TTCBrace = 1;
	final int TTVariable = 2;
	final int TTRelational = 3;
	final int TTLogAnd = 4;
	final int TTLogOr = 5;
		
	/**
	 * Replaced by every onMask call.
	 */
	public static HashMap<String, String> gMask = null;
		
	ClsFunction clsFn ;
		
	
	/**
	 * clsFn is created here, so the private evaluation methods depend on onMask having run. A
	 * null, empty or "0" condition gives "0" without being parsed. Keys run "1", "2" and so on, so
	 * arrMask[0] is stored under "1".
	 */
	public HashMap<String, String> onMask(String[] arrMask){
		HashMap<String, String> tMask = new HashMap<String, String>();
		gMask = new HashMap<String, String>();
		clsFn = new ClsFunction();
		for(int s=0;s<arrMask.length;s++)
		{
			String mMaskCond = arrMask[s];
			if (mMaskCond == null)
				mMaskCond="";
			if(mMaskCond.equals("")){
				mMaskCond = "0";
			}
		   String mMask ;
		   if(mMaskCond.equals("0")){
			   mMask = "0";
		   }
		   else{  
				mMask = SolveMask(mMaskCond);
		   }
				
			tMask.put(s+1+"", mMask);
		}
		gMask = tMask;
		return tMask;
	}
	
	private String SolveMask(String mMaskCheck){
		Stack<Boolean> mMaskResStk = new Stack<Boolean>();
		Stack<String> mMaskOpStk = new Stack<String>();
		String mMask,mCondition,mExpr;
		int start=0,end;
		// Only the text from the first "(" through the last ")" is scanned.
		mCondition = mMaskCheck.substring(mMaskCheck.indexOf("("), mMaskCheck.lastIndexOf(")")+1);
		while(start<mCondition.length()){
			
			
			 // Any other character starts a comparison that runs up to the next ")". The index
			 // then moves to that ")" so the brace closes the comparison.
			 if(MaskScanTokenType(""+ mCondition.charAt(start), mMaskResStk,mMaskOpStk)==TTVariable)
				{
					end = mCondition.indexOf(")",start);
					mExpr = mCondition.substring(start, end);
					EvaluateExpression(mExpr, mMaskResStk);
					
					// the closing brace at 'end' is scanned next
					start = end;
					continue;
				}
				start++;
		}
		// For "((A=1)|(B=2))" with A=1 false and B=2 true, the top of the stack ends as
		// false|true, which is true, giving "1".
		if(mMaskResStk.peek().equals(true))
			  mMask = "1";
			else
			  mMask = "0";
		return mMask;
	}
	
	/**
	 * "(" pushes a marker. ")" folds the latest boolean over its marker and, if an operator is
	 * queued and a boolean lies below, applies that operator. "&" and "|" only queue.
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
	
	private void EvaluateExpression(String expr,Stack mResultStack){
		String mOperator = DecideOperator(expr);
		// "Q3<>''" gives operand "Q3", operator "<>" and value "''".
		String mOperand = expr.substring(0,expr.indexOf(mOperator));
		String mValue = expr.substring(expr.indexOf(mOperator)+mOperator.length());
		
		SolveExpression(mOperand, mOperator, mValue,mResultStack);
	}
	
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
	
	
	private void SolveExpression(String mOperand,String mOperator,String mValue,Stack mResultStack){
		
		// In a condition, "''" means the empty string.
		if(mValue.equals("''"))
			mValue = "";
		
		NodeList nd = ClsDeclaration.gdataRow.getElementsByTagName(mOperand);
		// Spaces are removed from the answer before any comparison.
		String mDataValue = nd.item(0).getTextContent().replace(" ", "");
		
		if(!mDataValue.equals("") ){
			// For "=" or "<>" with a non-empty value, the answer is split by the operand's code
			// width. It becomes mValue if any part matches and "" otherwise.
			if((mOperator.equals("=") || mOperator.equals("<>")) && (!mValue.equals(""))){
				
					int codewidth = clsFn.getCodeWidthByPgIndex(mOperand);
					HashMap<String, String> hsValue = clsFn.splittingByCodewidth(mDataValue, codewidth);
				
				if(hsValue.containsValue(mValue)){
					mDataValue = mValue;}
				else{
					mDataValue = "";}
			}
		}
				else
				{
					// A blank answer stays "". So "=''" holds only when unanswered, "<>''" only
					// when answered, and every relational operator pushes false.
					mDataValue = "";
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
