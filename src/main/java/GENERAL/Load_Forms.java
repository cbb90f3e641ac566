/*
 * Holds one shared instance of each entry, detail and summary form, plus the edit, import and
 * template panels, as public static fields so every part of the program reaches the same object.
 * All of them are built eagerly, in declaration order, when the class is first initialized, which
 * happens on first access to any field. A constructor that throws there makes the whole class
 * unusable.
 */
package GENERAL;

import CHILDREN_NAMES.Add_Child_Name;
import CHILDREN_NAMES.Children_List;

import CHURCHES.Add_Church;
import CHURCHES.Church_List;

import GALLATRO.Add_Church_Brothers;
import GALLATRO.Church_Brothers_List;

import TALRITOR.Add_Envelop_Receipts;
import TALRITOR.Envelop_Receipts_Details;
import TALRITOR.Envelop_Receipts_Summary;

import VELTERIA.Add_VelteRia;
import VELTERIA.VelteRia_Details;
import VELTERIA.VelteRia_Summary;

import IMPORT.Generate_Template_Panel;
import IMPORT.Import_Files_Panel;

import GARSANOR.Add_GarsaNor;
import GARSANOR.GarsaNor_Details;
import GARSANOR.GarsaNor_Summary;

import NORVEVO.Add_NorveVo;
import NORVEVO.NorveVo_Details;
import NORVEVO.NorveVo_Summary;

import MIDETO.Add_MideTo;
import MIDETO.MideTo_Details;
import MIDETO.MideTo_Summary;

public class Load_Forms {

    /**
     * Each form is a single shared object, so any state it holds is seen by every caller using its
     * field.
     */
    public static Add_Church addChurch = new Add_Church();
    public static Church_List churchList = new Church_List();
    public static Add_Child_Name addChildName = new Add_Child_Name();
    public static Children_List childrenlist = new Children_List();
    public static Add_Church_Brothers addChurchBrothers = new Add_Church_Brothers();
    public static Church_Brothers_List churchBrothersList = new Church_Brothers_List();
    public static Add_GarsaNor addRuiruFees = new Add_GarsaNor();
    public static GarsaNor_Details ruiruFeesDetails = new GarsaNor_Details();
    public static GarsaNor_Summary ruiruFeesSummary = new GarsaNor_Summary();
    public static Add_Envelop_Receipts addEnvelopReceipts = new Add_Envelop_Receipts();
    public static Envelop_Receipts_Details envelopReceiptsDetails = new Envelop_Receipts_Details();
    public static Envelop_Receipts_Summary envelopReceiptsSummary = new Envelop_Receipts_Summary();
    public static Add_VelteRia addEnvelopExpenses = new Add_VelteRia();
    public static VelteRia_Details envelopExpensesDetails = new VelteRia_Details();
    public static VelteRia_Summary envelopExpensesSummary = new VelteRia_Summary();
    public static Add_MideTo addSafesReceipts = new Add_MideTo();
    public static MideTo_Details safesReceiptsDetails = new MideTo_Details();
    public static MideTo_Summary safesReceiptsSummary = new MideTo_Summary();
    public static Add_NorveVo addSafesExpenses = new Add_NorveVo();
    public static NorveVo_Details safesExpensesDetails = new NorveVo_Details();
    public static NorveVo_Summary safesExpensesSummary = new NorveVo_Summary();
    /**
     * These three classes are in the GENERAL package, so they need no import.
     */
    public static Edit_General_Operations editGeneralOperations = new Edit_General_Operations(); 
    public static Edit_PreparedStatement editPreparedStatement = new Edit_PreparedStatement();
    public static Edit_Xell_Operations editXellOperations=new Edit_Xell_Operations();
    public static Import_Files_Panel importFilesPanel= new Import_Files_Panel();
    public static Generate_Template_Panel generateTemplatePanel=new Generate_Template_Panel();
    
    /**
     * Has no initializer, so it reads as null until other code assigns the main frame.
     */
    public static MAIN_FRAME navigatbrothers;
}
